/*
 * Static HTTP helpers built on the Apache HttpClient bundled with Android. Most request methods
 * create a fresh DefaultHttpClient, route it through the carrier proxy when getProxyConfig finds
 * one, set their own timeouts, send the request and return the body as a string. A status other
 * than 200 becomes an unchecked RuntimeException with the code appended, while network failures
 * surface as IOException. The methods differ in how they encode the body: JSON, multipart with
 * fixed or named file parts, multipart text fields, a URL-encoded form, or a plain GET.
 * downloadBytes instead uses a pooled client from createHttpClient and swallows errors, and
 * fetchBitmapWithCookies adds stored cookies and decodes the reply as an image.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.CookieDao;
import com.jalnorio.fzxxnew.domain.MyCookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
     * Returns a proxy only on a mobile data connection whose system default proxy host is
     * non-empty. Callers treat null as a direct connection, and null is returned for Wi-Fi, no
     * active network, a missing connectivity service, any other network type, or any exception.
     */
    public static ProxyConfig getProxyConfig(Context context) {
        ConnectivityManager ConnMgr;
        // check network type
        NetworkInfo info;
        String typeName;

        try {
            ConnMgr=(ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (ConnMgr == null) {
                return null;
            }

            info = ConnMgr.getActiveNetworkInfo();
            if (info == null) {
                return null;
            }

            typeName = info.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                return null;
            }

            // Type names are compared ignoring case; a network that is neither WIFI nor MOBILE
            // falls through to null.
            if (typeName.equalsIgnoreCase("MOBILE")) {
                // get proxy settings
                String proxyHost = android.net.Proxy.getDefaultHost();
                if ((proxyHost != null) && (!proxyHost.equals(""))) {
                    ProxyConfig proxyConfig = new ProxyConfig();
                    proxyConfig.setHost(proxyHost);
                    proxyConfig.setPort(android.net.Proxy.getDefaultPort());
                    proxyConfig.setEnabled(true);
                    return proxyConfig;
                }
            }
        } catch (Exception e) {
            Log.e("SendData", "getNetType: " + e.toString());
        }
        return null;
    }

    /**
     * Posts json as a UTF-8 body with JSON Accept and Content-type headers. It waits at most 10 s
     * to connect and 5 s between reads, returns the body of a 200 reply and throws otherwise.
     */
    public static String postJson(String url, String json, Context context) throws IOException {
        ProxyConfig proxyConfig;
        HttpParams maclientParams;
        HttpClient client;
        int code;
        HttpPost request;
        StringEntity entity;
        HttpResponse response;

        proxyConfig = getProxyConfig(context);
        if (proxyConfig != null) {
            HttpHost host = new HttpHost(proxyConfig.getHost(), proxyConfig
                    .getPort());

            maclientParams = new BasicHttpParams();
            // Stale-connection checking is turned off only on the proxy client; the direct client
            // keeps the library default.
            HttpConnectionParams.setStaleCheckingEnabled(maclientParams, false);
            maclientParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            client = new DefaultHttpClient(maclientParams);
        } else {
            client = new DefaultHttpClient();
        }

        // Timeouts are set after construction so they apply to both the proxy and the direct
        // client.
        client.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 5000);
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

        request = new HttpPost(url);
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-type", "application/json;charset=UTF-8");
        entity = new StringEntity(json, "UTF-8");
        request.setEntity(entity);

        // execute request
        response = client.execute(request);

        // check response code
        code = response.getStatusLine().getStatusCode();
        // A RuntimeException is not an IOException. Callers must catch Exception, as
        // CommentManager does, to handle HTTP errors.
        if (code != HttpStatus.SC_OK) {
            throw new RuntimeException("服务器错误" + code);
        }

        // UTF-8 is used only when the response's content type names no charset.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    /**
     * Uploads up to three files as parts imgFile1 to imgFile3, plus every pair in params as a
     * UTF-8 text part, with 15 s timeouts. A blank or null path omits its part, so names can have
     * gaps: only filePath2 gives just imgFile2. params must not be null.
     */
    public static String postMultipart(String url, String filePath1,
            String filePath2, String filePath3,List params, Context context) throws IOException {
        ProxyConfig proxyConfig;
        HttpParams maclientParams;
        DefaultHttpClient client;
        int code;
        HttpPost request;
        MultipartEntity entity;
        FileBody fileBody1;
        FileBody fileBody2;
        FileBody fileBody3;
        HttpResponse response;

        proxyConfig = getProxyConfig(context);
        if (proxyConfig != null) {
            HttpHost host = new HttpHost(proxyConfig.getHost(), proxyConfig
                    .getPort());

            maclientParams = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(maclientParams, false);
            maclientParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            client = new DefaultHttpClient(maclientParams);
        } else {
            client = new DefaultHttpClient();
        }

        client.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 15000);
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        
        request = new HttpPost(url);

        // add content to request body

        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        if(StringUtils.isNotBlank(filePath1)) {
        	fileBody1= new FileBody(new File(filePath1));
            entity.addPart("imgFile1", fileBody1);
        }
        if(StringUtils.isNotBlank(filePath2)) {
        	 fileBody2= new FileBody(new File(filePath2));
             entity.addPart("imgFile2", fileBody2);
        }
        if(StringUtils.isNotBlank(filePath3)) {
        	 fileBody3= new FileBody(new File(filePath3));
        	 entity.addPart("imgFile3", fileBody3);
        }
        // Each text pair is logged with its value, both by Log.d and by AppLog.info.
        for (Iterator itr = params.iterator(); itr.hasNext();) {
            NameValuePair val = (NameValuePair) itr.next();
            Log.d("ban",val.getName()+"-"+val.getValue());
            StringBody stringBody = new StringBody(val
                    .getValue(), Charset.forName("utf-8"));
            entity.addPart(val.getName(), stringBody);
            AppLog.info("SendData","name=="+val.getName()+"  value=="+val.getValue());
        }

        request.setEntity(entity);

        // execute request
        response = client.execute(request);

        // check response code
        code = response.getStatusLine().getStatusCode();
        if (code != HttpStatus.SC_OK) {
            throw new RuntimeException("服务器错误" + code);
        }

        return EntityUtils.toString(response.getEntity(), "UTF-8");

    }

    /**
     * Like sendFormRequest, except that a POST carries params as multipart UTF-8 text parts
     * instead of a URL-encoded form. A GET ignores params entirely, so any query must already be
     * in url. Both timeouts are 150000 ms, which is 150 s.
     */
    public static String sendRequest(String url, List params,Context context, boolean isPost) throws IOException {
        ProxyConfig proxyConfig;
        HttpParams maclientParams;
        DefaultHttpClient client;
        int code;
        HttpUriRequest request;
        MultipartEntity entity;
        StringBody stringBody;
        HttpResponse response;

        proxyConfig = getProxyConfig(context);
        if (proxyConfig != null) {
            HttpHost host = new HttpHost(proxyConfig.getHost(), proxyConfig
                    .getPort());

            maclientParams = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(maclientParams, false);
            maclientParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            client = new DefaultHttpClient(maclientParams);
        } else {

            client = new DefaultHttpClient();
        }

        client.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 150000);
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 150000);
        if (isPost) {
            // set url
            request = new HttpPost(url);

            entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            for (Iterator itr = params.iterator(); itr.hasNext();) {
                NameValuePair val = (NameValuePair) itr.next();
                stringBody = new StringBody(val.getValue(),
                        Charset.forName("utf-8"));
                entity.addPart(val.getName(), stringBody);
            }
            ((HttpPost) request).setEntity(entity);
            // execute request
            response = client.execute(request);
        } else {
            // set url
            request = new HttpGet(url);
            response = client.execute(request);
        }   

        // check response code
        code = response.getStatusLine().getStatusCode();
        if (code == HttpStatus.SC_OK) {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        }else {
            throw new RuntimeException("服务器错误 : " + code);
        }

    }

    /**
     * A general form of postMultipart. Each pair in files gives a part name and a file path; files
     * may be null to send text only, but params must be non-null. File parts are added before text
     * parts, and timeouts are only 3 s.
     */
    public static String postMultipartWithFiles(String url, List params,List files,Context context) throws IOException {
        ProxyConfig proxyConfig;
        HttpParams maclientParams;
        DefaultHttpClient client;
        int code;
        HttpPost request;
        MultipartEntity entity;
        FileBody fileBody;
        HttpResponse response;

        proxyConfig = getProxyConfig(context);
        if (proxyConfig != null) {
            HttpHost host = new HttpHost(proxyConfig.getHost(), proxyConfig
                    .getPort());

            maclientParams = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(maclientParams, false);
            maclientParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            client = new DefaultHttpClient(maclientParams);
        } else {

            client = new DefaultHttpClient();
        }

        client.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 3000);
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
        // set url
        request = new HttpPost(url);

        // add content to request body

        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        if(null != files){
            for (Iterator itr = files.iterator(); itr.hasNext();) {
                NameValuePair val = (NameValuePair) itr.next();
                String filePath = val.getValue();
                fileBody = new FileBody(new File(filePath));
                entity.addPart(val.getName(), fileBody);
                AppLog.info("SendData","name=="+val.getName()+"  value=="+val.getValue());
            }
        }

        for (Iterator itr = params.iterator(); itr.hasNext();) {
            NameValuePair val = (NameValuePair) itr.next();
            StringBody stringBody = new StringBody(val
                    .getValue(), Charset.forName("utf-8"));

            entity.addPart(val.getName(), stringBody);
            AppLog.info("SendData","name=="+val.getName()+"  value=="+val.getValue());
        }

        request.setEntity(entity);

        // execute request
        response = client.execute(request);

        // check response code
        code = response.getStatusLine().getStatusCode();
        if (code != HttpStatus.SC_OK) {
            throw new RuntimeException("服务器错误" + code);
        }

        return EntityUtils.toString(response.getEntity(), "UTF-8");

    }

    /**
     * Builds a client with a thread-safe connection manager, HTTP/1.1, ISO-8859-1 as the default
     * content charset, Expect: 100-continue, 20 s timeouts, 8 KB socket buffers, and plain http on
     * port 80 and https on 443. It never consults getProxyConfig, so its requests go direct.
     */
    private static HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpConnectionParams.setConnectionTimeout(
                params, 20000);
        HttpConnectionParams.setSoTimeout(params,20000);
        HttpConnectionParams.setSocketBufferSize(params,8192);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        return new DefaultHttpClient(conMgr, params);
    }

    /**
     * Returns the raw body of a GET, or null on any exception. The status code is not checked, so
     * a non-200 reply still returns its body bytes. A new pooled client is built on every call.
     */
    public static byte[] downloadBytes(String url) {
        byte[] bytes = null;
        try {
            HttpClient client = createHttpClient();
            HttpUriRequest request = new HttpGet(url);
            HttpResponse response = client.execute(request);
            byte[] se=EntityUtils.toByteArray(response.getEntity());
            bytes=se;
        } catch (Exception e) {
            AppLog.error("SendData", e.toString());
        }
        return bytes;
    }

    /**
     * 判断网络类型
     * 
     * @return 0 无网络，1 WIFI，2 其他
     */
    public static int getNetworkType(Context context) {
        // check network type
        NetworkInfo info;
        int activeNet;
        ConnectivityManager ConnMgr;
        // This compares the numeric network type, not the type name. Any exception yields 2, so a
        // failed lookup is reported as "other" rather than "no network".
        try {
            ConnMgr=(ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (ConnMgr == null) {
                return 0;
            }

            info = ConnMgr.getActiveNetworkInfo();
            if (info == null) {
                return 0;
            }
            activeNet = info.getType();
            if (activeNet == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }

            return 2;
        } catch (Exception e) {
            return 2;
        }
    }

    /**
     * POSTs params as a UTF-8 URL-encoded form, or GETs url and ignores params, with 15 s
     * timeouts. It returns the body on 200 and throws a RuntimeException carrying the code
     * otherwise; CommentManager uses it for queryAllComments.
     */
    public static String sendFormRequest(String url, List params, Context context, boolean isPost) throws IOException {
        ProxyConfig proxyConfig;
        HttpParams maclientParams;
        DefaultHttpClient client;
        int code;
        HttpUriRequest request;
        HttpResponse response;

        proxyConfig = getProxyConfig(context);
        if (proxyConfig != null) {
            HttpHost host = new HttpHost(proxyConfig.getHost(), proxyConfig
                    .getPort());
            maclientParams = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(maclientParams, false);
            maclientParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            client = new DefaultHttpClient(maclientParams);
        } else {
            client = new DefaultHttpClient();
        }

        client.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 15000);
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        if (isPost) {
            // set url
            request = new HttpPost(url);
            ((HttpPost) request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // execute request
            response = client.execute(request);
        } else {
            // set url
            request = new HttpGet(url);
            // execute request
            response = client.execute(request);
        }

        // check response code
        code = response.getStatusLine().getStatusCode();
        if (code == HttpStatus.SC_OK) {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } else {
            throw new RuntimeException("服务器错误" + code);
        }

    }
    
    /**
     * Sends the same request shape as sendFormRequest, but adds the cookies stored for
     * AppSession.accountName and decodes a 200 body into a Bitmap. BitmapFactory returns null when
     * the bytes are not a decodable image, so callers can get null without an exception.
     */
    public static Bitmap fetchBitmapWithCookies(String url, List params, Context context, boolean isPost) throws IOException {
        ProxyConfig proxyConfig;
        HttpParams maclientParams;
        DefaultHttpClient client;
        int code;
        HttpUriRequest request;
        HttpResponse response;

        proxyConfig = getProxyConfig(context);
        if (proxyConfig != null) {
            HttpHost host = new HttpHost(proxyConfig.getHost(), proxyConfig
                    .getPort());
            maclientParams = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(maclientParams, false);
            maclientParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            client = new DefaultHttpClient(maclientParams);
        } else {
            client = new DefaultHttpClient();
        }

        client.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, 15000);
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        
        // Stays empty when no account name is set, and the empty Cookie header is still sent.
        String cookieString = "";
        
        if(StringUtils.isNotBlank(AppSession.accountName)){
        	CookieDao cookieDao;
    		List<MyCookie> CookieList;
        	cookieDao = new CookieDao(context,AppSession.accountName);
			CookieList = cookieDao.loadCookies();
			// Cookies are joined as name=value; with a trailing semicolon, so a=1 and b=2 give
			// "a=1;b=2;". With no stored cookies the string stays empty.
			StringBuffer stringBuffer =  new   StringBuffer();
			for (Iterator itr = CookieList.iterator(); itr.hasNext();) {
	            MyCookie val = (MyCookie) itr.next();
	            stringBuffer.append(val.getName()+"=");
	            stringBuffer.append(val.getValue()+";");
				cookieString = stringBuffer.toString();
	        }
        }
        if (isPost) {
            // set url
            request = new HttpPost(url);
            request.setHeader("Cookie", cookieString);
            ((HttpPost) request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // execute request
            response = client.execute(request);
        } else {
            // set url
            request = new HttpGet(url);
            request.setHeader("Cookie", cookieString);
            // execute request
            response = client.execute(request);
        }

        // check respone code
        code = response.getStatusLine().getStatusCode();
        if (code == HttpStatus.SC_OK) {
        	byte[] result = EntityUtils.toByteArray(response.getEntity());
            return BitmapFactory.decodeByteArray(result, 0, result.length);
        } else {
            throw new RuntimeException("服务器错误" + code);
        }

    }
}
