package com.midenix.browser.robot.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * One SOAP 1.1 call of the robot web service, off the UI thread. The operation's arguments go in
 * the order of their names (arg0, arg1, ...), null ones left out; the text of the reply's "return"
 * element, or "error" when the call fails, reaches the handler as the message's "data" string.
 */
final class WebServiceCall extends Thread {
	final RobotClient owner;
	private final Handler handler;
	private String endpoint;
	private String request;

	WebServiceCall(RobotClient client, Handler handler) {
		owner = client;
		this.handler = handler;
	}

	final void invoke(String wsdlUrl, String namespace, String method, HashMap params) {
		// The service answers on its own address; "?wsdl" only asks for its description.
		endpoint = wsdlUrl.endsWith("?wsdl") ? wsdlUrl.substring(0, wsdlUrl.length() - 5) : wsdlUrl;
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<m:" + method + " xmlns:m=\"" + namespace + "\">");
		for (Object entry : new TreeMap(params).entrySet()) {
			Map.Entry arg = (Map.Entry) entry;
			if (arg.getValue() != null) {
				body.append('<').append(arg.getKey()).append('>')
						.append(arg.getValue().toString().replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(arg.getKey()).append('>');
			}
		}
		request = body.append("</m:").append(method).append("></soap:Body></soap:Envelope>").toString();
		start();
	}

	@Override
	public final void run() {
		String data = "error";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "");
			OutputStream out = connection.getOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			Node result = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("return").item(0);
			in.close();
			connection.disconnect();
			if (result != null) {
				data = result.getTextContent();
			}
		} catch (Exception e) {
			Log.e("WebServiceCall", "call failed: " + e);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("data", data);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
