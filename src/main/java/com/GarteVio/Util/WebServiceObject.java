/*
 * Client for a SOAP 1.1 service: a Builder collects the method name and ordered text parameters,
 * get turns them into an object, and call posts one envelope and returns the text of the named
 * result element. Each call opens and closes its own connection, and every failure surfaces as an
 * exception.
 */
package com.GarteVio.Util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 调用平台 Web Service (SOAP 1.1). One POST per call:
 * <pre>
 * new WebServiceObject.Builder("Login").setStr("Name", name).get().call("LoginResult")
 * </pre>
 * The address is read at run time from the system property {@link #URL_PROPERTY}; without it
 * the service is looked for on this machine's loopback.
 */
public class WebServiceObject {

	/** 系统属性: Web Service 地址 */
	public static final String URL_PROPERTY = "gartevio.webservice.url";
	private static final String DEFAULT_URL = "http://127.0.0.1:8080/WebService.asmx";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Milliseconds, for connecting and for each read.
	 */
	private static final int TIMEOUT = 20000;

	private final String method;
	private final ArrayList<String[]> params;

	private WebServiceObject(Builder builder) {
		method = builder.method;
		params = builder.params;
	}

	public static class Builder {
		private final String method;
		private final ArrayList<String[]> params = new ArrayList<String[]>();

		public Builder(String method) {
			this.method = method;
		}

		public Builder setStr(String key, String value) {
			params.add(new String[] { key, value });
			return this;
		}

		public Builder setInt(String key, Integer value) {
			params.add(new String[] { key, value == null ? null : value.toString() });
			return this;
		}

		/**
		 * The list is passed on as is, so later setStr calls on the same builder also change
		 * objects already built.
		 */
		public WebServiceObject get() {
			return new WebServiceObject(this);
		}
	}

	/**
	 * 发送请求, 返回 resultName 元素的文本; "anyType{}" when that element is empty. Throws on
	 * any HTTP or XML failure.
	 */
	public String call(String resultName) throws Exception {
		// Read on every call, so a changed property takes effect on the next request.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(
				URL_PROPERTY, DEFAULT_URL)).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// Namespace plus method name in double quotes, as SOAP 1.1 expects.
			connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + method + "\"");
			OutputStream out = connection.getOutputStream();
			writeEnvelope(out);
			// The body must be complete before the response code is read.
			out.close();
			// SOAP 1.1 faults arrive with a non-200 status, so they throw here.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + method);
			}
			InputStream in = connection.getInputStream();
			try {
				return readResult(in, resultName);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Envelope and Body go in the SOAP namespace, then the method element with one child per
	 * parameter in the default namespace.
	 */
	private void writeEnvelope(OutputStream out) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "utf-8");
		serializer.startDocument("utf-8", null);
		serializer.setPrefix("soap", SOAP_ENV);
		serializer.startTag(SOAP_ENV, "Envelope");
		serializer.startTag(SOAP_ENV, "Body");
		serializer.setPrefix("", NAMESPACE);
		serializer.startTag(NAMESPACE, method);
		for (String[] param : params) {
			serializer.startTag(NAMESPACE, param[0]);
			// A null value gives an empty element.
			if (param[1] != null) {
				serializer.text(param[1]);
			}
			serializer.endTag(NAMESPACE, param[0]);
		}
		serializer.endTag(NAMESPACE, method);
		serializer.endTag(SOAP_ENV, "Body");
		serializer.endTag(SOAP_ENV, "Envelope");
		serializer.endDocument();
	}

	private String readResult(InputStream in, String resultName) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces on, getName returns the local name, so the element matches without its
		// prefix.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
				.next()) {
			// The first element of that name anywhere in the reply wins.
			if (event == XmlPullParser.START_TAG && parser.getName().equals(resultName)) {
				String text = parser.nextText();
				// An empty element becomes the marker anyType{}, so callers test one value for no
				// data.
				return text.length() == 0 ? "anyType{}" : text;
			}
		}
		throw new IOException("no " + resultName + " in the reply to " + method);
	}
}
