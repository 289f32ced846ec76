/*
 * Handles a location fix requested by a MapLauncher and turns it into a map action picked by the
 * launcher's type: "10" nearby search, "54" route planning, "8" place lookup. For each type it
 * first tries an installed map app, checking the com.autonavi.minimap version through
 * MapLauncher.isVersionAboveThreshold, and starts it with a URL from one of the launcher's build
 * methods. When no suitable app launches, it rewrites or extends the launcher's url field and
 * opens it with BrowserActivity.openUrl. It reads and writes the launcher's package-private fields
 * directly, and ends by detaching and stopping the launcher's location client.
 */
package com.midenix.browser.robot.util;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.midenix.browser.BrowserActivity;
import com.midenix.browser.robot.RobotManager;

/**
 * 接收定位结果并调用地图应用或回退到网页的监听器.
 * 
 */
final class LocationReceiver implements BDLocationListener {

  /**
   * The launcher whose fields supply the request and receive the results; the build methods called
   * below read the same fields.
   */
  final MapLauncher owner;

  LocationReceiver(MapLauncher owner) {
    this.owner = owner;
  }

  @Override
  public final void onReceiveLocation(BDLocation location) {
    // Label for the if block below: the break after the com.autonavi.minimap nearby-search launch
    // jumps to the end of this block, so no fallback runs but the client cleanup at the bottom
    // still executes. A null location skips straight to that cleanup.
    handled:
    if (location != null) {
      // Stored before any branch, so MapLauncher.getCity reflects the latest fix even when the
      // type matches none of the three branches.
      owner.city = location.getCity();
      if ("10".equals(owner.type)) { // 周边搜索
        // Nearby search tries com.autonavi.minimap first, and only a version above the threshold
        // launches it; otherwise control falls through to the com.baidu.BaiduMap check below.
        if (MapLauncher.isAppInstalled("com.autonavi.minimap")) { // 高德地图
          String version = RobotUtils.getAppVersion(owner.context, "com.autonavi.minimap");
          if (MapLauncher.isVersionAboveThreshold(version)) {
            try {
              Intent backMapApp = new Intent();
              backMapApp.addCategory(Intent.CATEGORY_DEFAULT);
              backMapApp.setAction("android.intent.action.VIEW");
              backMapApp.setPackage("com.autonavi.minimap");
              backMapApp.setData(Uri.parse(owner.buildAmapNearbyUrl(location)));
              // The launch counts as handled even when startActivity throws: the exception is
              // printed and the break still skips every fallback.
              BrowserActivity.getInstance().startActivity(backMapApp);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            break handled;
          }
        }
        if (MapLauncher.isAppInstalled("com.baidu.BaiduMap")) { // 百度地图
          try {
            // Intent.getIntent parses an intent: URI; buildBaiduSearchUrl ends its string with a
            // #Intent fragment naming the bdapp scheme and the com.baidu.BaiduMap package, which
            // the parser turns into the target intent. A parse error or a missing activity is only
            // printed, and no web fallback follows.
            Intent baiduIntent = Intent.getIntent("intent://map/" + owner.buildBaiduSearchUrl(location));
            BrowserActivity.getInstance().startActivity(baiduIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else { // 没有安装地图
          // Web fallback for nearby search, reached when neither app launched. Location types
          // other than 61, 161 and 65 are treated as failures: a toast is shown and url is opened
          // unchanged.
          int errorCode = location.getLocType();
          String cityCode = location.getCityCode();
          String city = location.getCity();
          if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
            Toast.makeText(owner.context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
          } else {
            try {
              // Cuts the coordinate parameters out of url by position. For
              // "...nb_x=1&nb_y=2/center_name..." group2 is "nb_x=1" and group4 is "nb_y=2",
              // because loc2 + 1 skips the ampersand. If any marker is missing, indexOf gives -1,
              // substring throws, and the catch below shows a toast before the page opens.
              int loc1 = owner.url.indexOf("nb_x=");
              int loc2 = owner.url.indexOf("&nb_y=");
              int loc3 = owner.url.indexOf("/center_name");
              String group2 = owner.url.substring(loc1, loc2);
              String group4 = owner.url.substring(loc2 + 1, loc3);

              // A destination of "234dp" is handled like null or blank: the search centers on the
              // fix's own coordinates. Any other destination is geocoded together with the fix's
              // city.
              if (owner.destination == null || "234dp".equals(owner.destination) || owner.destination.trim().equals("")) {
                // 没有指定商圈，默认为我的位置
                // 当前位置的周边搜索
                owner.url = owner.url.replace(group2, "nb_x=" + location.getLongitude());
                owner.url = owner.url.replace(group4, "nb_y=" + location.getLatitude());
              } else {
                // 指定商圈的某个地点
                String[] locations = new GeocodeClient(owner.destination, city).locate();
                // The result of locate() is read as x, y and a city code: elements 0 and 1 fill
                // nb_x and nb_y, and element 2 replaces the code taken from the fix. An array
                // shorter than three elements throws into the catch after the coordinates are
                // already written.
                owner.url = owner.url.replace(group2, "nb_x=" + locations[0]);
                owner.url = owner.url.replace(group4, "nb_y=" + locations[1]);
                // The code chosen here goes into url by replacing the literal text "c=315", so a
                // url with any other c value keeps it.
                cityCode = locations[2];
              }
              // 替换城市代码
              owner.url = owner.url.replace("c=315", "c=" + cityCode);
              // The keyword replaces the default search term "wd=加油站" unless it is null, blank or
              // the literal "122dp".
              if (owner.keyword != null && !"122dp".equals(owner.keyword) && !owner.keyword.trim().equals("")) {
                owner.url = owner.url.replace("wd=加油站", "wd=" + owner.keyword);
              }
              // A null, blank or literal "234dp" destination leaves the default center_name (我的位置).
              if (owner.destination != null && !"234dp".equals(owner.destination) && !owner.destination.trim().equals("")) {
                // The destination text is inserted as given, without URL encoding.
                owner.url = owner.url.replace("%E6%88%91%E7%9A%84%E4%BD%8D%E7%BD%AE", owner.destination);
              }
            } catch (Exception e) {
              Toast.makeText(owner.context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
            }
          }
          // Runs whether the fix failed, parsing threw or the rewrite succeeded, so the page opens
          // with url in whatever state it reached.
          BrowserActivity.getInstance().openUrl(owner.url);
        }
      } else if ("54".equals(owner.type)) { // 路线规划
        // Route planning prefers com.baidu.BaiduMap, unlike nearby search. com.autonavi.minimap is
        // tried only when that package is absent, and a version at or below the threshold goes to
        // the web fallback.
        if (MapLauncher.isAppInstalled("com.baidu.BaiduMap")) { // 优先百度地图
          try {
            Intent backMapApp =
                Intent.getIntent("intent://map/direction" + owner.buildBaiduRouteQuery(location));
            BrowserActivity.getInstance().startActivity(backMapApp);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (MapLauncher.isAppInstalled("com.autonavi.minimap")) { // 高德地图
          String version = RobotUtils.getAppVersion(owner.context, "com.autonavi.minimap");
          if (MapLauncher.isVersionAboveThreshold(version)) { // 高版本高德地图
            try {
              Intent backMapApp = new Intent();
              backMapApp.addCategory(Intent.CATEGORY_DEFAULT);
              backMapApp.setAction("android.intent.action.VIEW");
              backMapApp.setPackage("com.autonavi.minimap");
              backMapApp.setData(Uri.parse(owner.buildAmapRouteUrl(location)));
              BrowserActivity.getInstance().startActivity(backMapApp);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else { // 其它版本高德地图（返回给H5）
            // H5 fallback: a query is appended to url instead of being rewritten into it. With no
            // origin, the start is the fix's coordinates named 我的位置; for example, latitude 39.9
            // and longitude 116.4 give "origin=latlng:39.9,116.4|name:我的位置". With an origin, the
            // coordinates are blanked, leaving "latlng:,|name:" followed by the origin.
            int errorCode = location.getLocType();
            String city = location.getCity();
            if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
              Toast.makeText(owner.context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
            } else {
              try {
                String baiduAppUrl;
                if (owner.origin == null || owner.origin.trim().equals("")) { // 以我的位置为起点
                  baiduAppUrl =
                      "?origin=latlng:LAT,LNG|name:ORIGIN_NAME&destination=DESTINATION_NAME&mode=driving&"
                          + "region=REGION_NAME&output=html&src=exampleCompany|exampleApp";
                  // 建立起点数据
                  baiduAppUrl = baiduAppUrl.replace("LNG", location.getLongitude() + "");
                  baiduAppUrl = baiduAppUrl.replace("LAT", location.getLatitude() + "");
                  baiduAppUrl = baiduAppUrl.replace("ORIGIN_NAME", "我的位置");
                } else { // 指定商圈的某个地点
                  baiduAppUrl =
                      "?origin=latlng:LAT,LNG|name:ORIGIN_NAME&destination=DESTINATION_NAME&mode=driving&"
                          + "region=REGION_NAME&output=html&src=exampleCompany|exampleApp";
                  baiduAppUrl = baiduAppUrl.replace("LNG", "");
                  baiduAppUrl = baiduAppUrl.replace("LAT", "");
                  baiduAppUrl = baiduAppUrl.replace("ORIGIN_NAME", owner.origin);
                }
                // A null destination or city makes String.replace throw NullPointerException. The
                // catch shows a toast, and url keeps its earlier value because the append has not
                // happened yet.
                baiduAppUrl = baiduAppUrl.replace("DESTINATION_NAME", owner.destination);
                baiduAppUrl = baiduAppUrl.replace("REGION_NAME", city);
                owner.url += baiduAppUrl;
              } catch (Exception e) {
                Toast.makeText(owner.context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
              }
            }
            // 加载百度技能
            BrowserActivity.getInstance().openUrl(owner.url);
            // Every H5 fallback for types "54" and "8" posts this message after opening the page;
            // the nearby-search fallback does not.
            RobotManager.getInstance(owner.context).addMessage(5, "null", null);
          }
        } else { // 没有安装地图
          // Used when neither map app is installed; builds the same query as the old-version
          // branch above.
          int errorCode = location.getLocType();
          String city = location.getCity();
          if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
            Toast.makeText(owner.context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
          } else {
            try {
              String baiduAppUrl;
              if (owner.origin == null || owner.origin.trim().equals("")) { // 以我的位置为起点
                baiduAppUrl =
                    "?origin=latlng:LAT,LNG|name:ORIGIN_NAME&destination=DESTINATION_NAME&mode=driving&"
                        + "region=REGION_NAME&output=html&src=exampleCompany|exampleApp";
                // 建立起点数据
                baiduAppUrl = baiduAppUrl.replace("LNG", location.getLongitude() + "");
                baiduAppUrl = baiduAppUrl.replace("LAT", location.getLatitude() + "");
                baiduAppUrl = baiduAppUrl.replace("ORIGIN_NAME", "我的位置");
              } else { // 指定商圈的某个地点
                baiduAppUrl =
                    "?origin=latlng:LAT,LNG|name:ORIGIN_NAME&destination=DESTINATION_NAME&mode=driving&"
                        + "region=REGION_NAME&output=html&src=exampleCompany|exampleApp";
                baiduAppUrl = baiduAppUrl.replace("LNG", "");
                baiduAppUrl = baiduAppUrl.replace("LAT", "");
                baiduAppUrl = baiduAppUrl.replace("ORIGIN_NAME", owner.origin);
              }
              baiduAppUrl = baiduAppUrl.replace("DESTINATION_NAME", owner.destination);
              baiduAppUrl = baiduAppUrl.replace("REGION_NAME", city);
              owner.url += baiduAppUrl;
            } catch (Exception e) {
              Toast.makeText(owner.context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
            }
          }
          // 加载百度技能
          BrowserActivity.getInstance().openUrl(owner.url);
          RobotManager.getInstance(owner.context).addMessage(5, "null", null);

        }
      } else if ("8".equals(owner.type)) { // 地点查询
        // Place lookup tries only com.autonavi.minimap. Without it, or with a version at or below
        // the threshold, the lookup goes to the web page.
        if (MapLauncher.isAppInstalled("com.autonavi.minimap")) { // 高德地图
          String version = RobotUtils.getAppVersion(owner.context, "com.autonavi.minimap");
          if (MapLauncher.isVersionAboveThreshold(version)) { // 高版本高德地图
            try {
              Intent backMapApp = new Intent();
              backMapApp.addCategory(Intent.CATEGORY_DEFAULT);
              backMapApp.setAction("android.intent.action.VIEW");
              backMapApp.setPackage("com.autonavi.minimap");
              backMapApp.setData(Uri.parse(owner.buildAmapViewUrl(location)));
              // A failed launch is only printed; this branch has no web fallback.
              BrowserActivity.getInstance().startActivity(backMapApp);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          } else { // 其它版本高德地图（返回给H5）
            int errorCode = location.getLocType();
            if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
              Toast.makeText(owner.context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
            } else {
              try {
                // With no destination, the query asks for reverse geocoding of the fix's
                // coordinates and declares them gcj02, the coordinate type
                // MapLauncher.startLocation requests for type "8". Otherwise the destination text
                // is sent unencoded as the address. Unlike type "10", "234dp" gets no special
                // handling here.
                if (owner.destination == null || owner.destination.trim().equals("")) { // 当前的位置进行逆地址解析
                  String baiduAppUrl = "?location=LAT,LNG&coord_type=gcj02&output=html&src=exampleCompany|exampleApp";
                  baiduAppUrl = baiduAppUrl.replace("LNG", location.getLongitude() + "");
                  baiduAppUrl = baiduAppUrl.replace("LAT", location.getLatitude() + "");
                  owner.url += baiduAppUrl;
                } else { // 地址解析
                  String baiduAppUrl = "?address=ADDR_NAME&output=html&src=exampleCompany|exampleApp";
                  baiduAppUrl = baiduAppUrl.replace("ADDR_NAME", owner.destination);
                  owner.url += baiduAppUrl;
                }
              } catch (Exception e) {
                Toast.makeText(owner.context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
              }
            }
            // 加载百度技能
            BrowserActivity.getInstance().openUrl(owner.url);
            RobotManager.getInstance(owner.context).addMessage(5, "null", null);
          }
        } else { // 没有安装高德地图
          // Fallback when com.autonavi.minimap is absent; builds the same query as the old-version
          // branch above.
          int errorCode = location.getLocType();
          if (errorCode != 61 && errorCode != 161 && errorCode != 65) { // 定位失败
            Toast.makeText(owner.context, "获取定位数据失败，请检查网络！", Toast.LENGTH_SHORT).show();
          } else {
            try {
              if (owner.destination == null || owner.destination.trim().equals("")) { // 当前的位置进行逆地址解析
                String baiduAppUrl = "?location=LAT,LNG&coord_type=gcj02&output=html&src=exampleCompany|exampleApp";
                baiduAppUrl = baiduAppUrl.replace("LNG", location.getLongitude() + "");
                baiduAppUrl = baiduAppUrl.replace("LAT", location.getLatitude() + "");
                owner.url += baiduAppUrl;
              } else { // 地址解析
                String baiduAppUrl = "?address=ADDR_NAME&output=html&src=exampleCompany|exampleApp";
                baiduAppUrl = baiduAppUrl.replace("ADDR_NAME", owner.destination);
                owner.url += baiduAppUrl;
              }
            } catch (Exception e) {
              Toast.makeText(owner.context, "服务器返回数据有误！", Toast.LENGTH_SHORT).show();
            }
          }
          // 加载百度技能
          BrowserActivity.getInstance().openUrl(owner.url);
          RobotManager.getInstance(owner.context).addMessage(5, "null", null);
        }
      }
    }
    // Reached after any branch that returns normally, including a null fix and an unrecognized
    // type. Without it, the 3000 ms scan span set in startLocation would keep delivering fixes to
    // this receiver.
    owner.locationClient.unRegisterLocationListener(owner.locationListener);
    owner.locationClient.stop();
  }

  /**
   * POI callbacks are ignored; all handling happens in onReceiveLocation.
   */
  @Override
  public final void onReceivePoi(BDLocation location) {
  }
}
