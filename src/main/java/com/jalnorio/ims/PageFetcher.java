/*
 * Fetches a web page as text using two requests. detectCharset reads only the first line to choose
 * utf-8 or gb2312, then fetchText downloads the whole body decoded with that charset.
 * fetchTextStrict passes failures up, while fetchTextOrEmpty returns an empty string on any
 * exception.
 */
package com.jalnorio.ims;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class PageFetcher {

    public static String detectCharset( String urlStr ) 
	throws IOException {

		URL url = new URL( urlStr );
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout( 5 * 1000 );
		connection.setReadTimeout( 5 * 1000 );
		// The first line is decoded with the platform default charset, which is enough to find the
		// ASCII text utf.
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );
		String header = bufferedReader.readLine();
		bufferedReader.close();
		if( header == null ) throw new IOException( "Empty response" );
		String headerEn = header.toLowerCase( Locale.US );
		
		// A first line containing utf in any case, such as an XML declaration naming UTF-8, picks
		// utf-8. Anything else falls back to gb2312.
		if( headerEn.contains( "utf" ) ) {
			return "utf-8";
		}
		else {
			return "gb2312";
		}
		
	}
    
    private static String fetchText( String urlStr, String charsetName ) 
	throws IOException {
        
        URL url = new URL( urlStr );
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout( 5 * 1000 );
		connection.setReadTimeout( 10 * 1000 );
		BufferedReader bufferedReader = new BufferedReader( 
			new InputStreamReader( connection.getInputStream(), charsetName ) );
		String line;
		StringBuffer contentBuffer = new StringBuffer();
		while( ( line = bufferedReader.readLine() ) != null ) contentBuffer.append( line );
		bufferedReader.close();
		return contentBuffer.toString();
        
    }
    
    public static String fetchTextOrEmpty( String urlStr ) {

        String result = "";
        try {
            String charset = detectCharset( urlStr );
            result = fetchText( urlStr, charset );
        }
        catch( Exception ex ) {
        }
        return result;

    }
    
    public static String fetchTextStrict( String urlStr )
    throws IOException {
        String charset = detectCharset( urlStr );
        return fetchText( urlStr, charset );
    }
}
