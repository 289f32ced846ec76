package com.midenix.browser.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;

import com.midenix.browser.R;

import java.util.HashMap;
import java.util.Map;

public final class ContactCursorAdapter extends CursorAdapter{
  
  Context context;
  private LayoutInflater inflater;

  
  
  private int mode = 0;
  private SmsWidgetView smsView;
  private FrameLayout container;
  private String smsMessage;
  
  // 仅在第一次加载时用findviewByld
  public Map viewCache = new HashMap();
  
  /**
   * Constructor.
   *
   * @param context A context, used to inflate the item views.
   * @param dbCursor A cursor from the database to supply the contents of the list.
   */
  public ContactCursorAdapter(Context context, Cursor dbCursor) {
    super(context, dbCursor);
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    // The static name map is reset so names from an earlier adapter do not carry into this list.
    // The view cache belongs to this adapter, so its rows go with the list that shows them.
    ContactItemView.displayedNames.clear();
    viewCache.clear();
  }
  
  public final void setSmsMode(final int dialogMode, FrameLayout container) {
    mode = dialogMode;
    
    this.container = container;
    // One SMS widget is inflated here and shared by every row.
    smsView = (SmsWidgetView) inflater.inflate(R.layout.widget_sms, null);
    
  }
  
  public final void setDefaultMessage(String message) {
    smsMessage = message;
  }
  
  @Override public final void bindView(View view, Context context, Cursor cursor) {
    final ContactItemView itemView = (ContactItemView) view;

    itemView.bindNumber(cursor);
    itemView.loadPhoto(cursor);
    itemView.bindType(cursor);
    
    
    // 短信模式下，把容器和短信控件交给条目
    if (mode == 1) {
      // In call mode the rows keep their default mode 0.
      itemView.configure(mode, this.container, smsView, smsMessage);
    }
  }
  
  @Override public final View getView(int position, View convertView, ViewGroup parent){
    
    
    final Cursor cursor = getCursor();
    if (!cursor.moveToPosition(position)) {
      // 游标无法移动到该位置时返回null
      return null;
    }
    
    View v;
    
    // A position is built once: the view returned is the one first built for this position, not
    // convertView, so bindName runs once per row.
    if (!viewCache.containsKey(position)) {
      
      // 如果没有缓存的视图，将膨胀的。
      // 新项目。
      v = newView(context, getCursor(), parent);
    } else {
      
      //否，从缓存中检索
      v = (View) viewCache.get(position);
    }
    
    // 绑定显示的数据
    bindView(v, context, cursor);
    
    return v;
  }
  
  @Override public final View newView(final Context context, final Cursor cursor, 
      ViewGroup parent) {

    final View itemView = 
      inflater.inflate(R.layout.contact_item_view, parent, false);
    
    final ContactItemView elementView = ((ContactItemView) itemView);
    
    elementView.findViews();
    
    // bindName只在创建视图时调用，用于检测重复的联系人名称
    elementView.bindName(cursor);
    
    
    // Keyed by position, so the view built here is returned again for the same position later.
    viewCache.put(cursor.getPosition(), itemView);
    
    return itemView;
  }
  
  // 数据变化时清空缓存并使列表失效
  @Override protected final void onContentChanged() {
    super.onContentChanged();
    
    // Clearing the names as well lets the rebuilt rows decide again which names show a tile.
    ContactItemView.displayedNames.clear();
    viewCache.clear();
    
    notifyDataSetInvalidated();
  }
  


}
