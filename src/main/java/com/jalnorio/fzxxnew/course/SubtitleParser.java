/*
 * Parses subtitle text in SRT or timed XML form into a TreeMap keyed 0, 1, 2 in file order. Each
 * value is an SRT holding begin and end times in milliseconds and the cue text.
 */
package com.jalnorio.fzxxnew.course;

import android.util.Xml;

import com.jalnorio.fzxxnew.domain.SRT;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubtitleParser {

	/**
    * 解析SRT格式的字幕文本
    */

    public static TreeMap parseSrt(String result) throws UnsupportedEncodingException {
            // The text is encoded to UTF-8 bytes but read back by InputStreamReader with the
            // platform default charset.
            ByteArrayInputStream input = new ByteArrayInputStream(result.getBytes("UTF-8"));
           

            BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            String line = null;

            TreeMap map = new TreeMap();
            
            int num = 0;
            
            StringBuffer newLine = new StringBuffer();

            try {

                    // The second condition runs one more pass after the last line, so a final cue
                    // with no trailing blank line is still flushed.
                    while ((line = reader.readLine()) != null || newLine.length() > 0) {

                            if(line != null && !line.equals("")){

                                    // Lines of a cue are buffered, joined by @, until a blank line
                                    // ends the cue.
                                    newLine.append(line).append("@");

                            }

                            else{

                                    String[] item = newLine.toString().split("@");

                                    // A cue needs an index, a time line and at least one text
                                    // line. Shorter blocks, such as the empty buffer left by
                                    // consecutive blank lines, are dropped without using up a
                                    // number.
                                    if(item.length<3){

                                            newLine.delete(0, newLine.length());

                                            continue;

                                    }

                                    SRT srt = new SRT();

                                    // item[1] 为时间行: hh:mm:ss,mmm --> hh:mm:ss,mmm
                                    String t = item[1];

                                    // The fixed offsets require two-digit hours. For 00:01:02,345
                                    // --> 00:01:05,678, begin is 62 s times 1000 plus 345, or
                                    // 62345, and end below is 65678.
                                    int begin = Integer.parseInt(t.substring(0,2))*60*60 +Integer.parseInt(t.substring(3,5))*60
                                    						+Integer.parseInt(t.substring(6,8));
                                    begin = begin*1000;

                                    int b = Integer.parseInt(t.substring(9,12));

                                    begin = begin + b;

                                    int end = Integer.parseInt(t.substring(17,19))*60*60 +Integer.parseInt(t.substring(20,22))*60
                                    						+Integer.parseInt(t.substring(23,25));

                                    end = end*1000 +  Integer.parseInt(t.substring(26,29));

                                    String body = "";

                                    for(int i = 2;i<item.length;i++){

                                            body = body + item[i] + "\n";

                                    }

                                    // Drops the newline added after the last text line.
                                    body = body.substring(0, body.length()-1);

                                    srt.setBeginTime(begin);

                                    srt.setEndTime(end);

                                    srt.setSrtBody(new String(body.getBytes(),"UTF-8"));

                                    map.put(num, srt);

                                    newLine.delete(0, newLine.length());

                                    num++;

                            }

                    }

            } catch (Exception e) {

                    // A malformed cue ends parsing here, and the cues already parsed are still
                    // returned.
                    e.printStackTrace();

            }

            return map;

    }
    
    /**
     * Takes the XML text itself, not a file path. The map is created at START_DOCUMENT, which is
     * the parser's first event.
     */
    public static TreeMap parseXml(String path) throws IOException, XmlPullParserException {
       
    		ByteArrayInputStream inputStream = new ByteArrayInputStream(path.getBytes());
    		TreeMap map = null;
    		XmlPullParser pullParser = Xml.newPullParser();
    		pullParser.setInput(inputStream, "UTF-8");//为Pull解释器设置要解析的XML数据   
    		int event = pullParser.getEventType();
    		int val = 0;
    		while(event != XmlPullParser.END_DOCUMENT) {
    			
    			
    			switch(event) {
 				case XmlPullParser.START_DOCUMENT:
 					map = new TreeMap();
 					break;
 				case XmlPullParser.START_TAG:
 					if("p".equals(pullParser.getName())) {
 						SRT srt = new SRT();
 						// Start and end are read by position, as the first and second attributes
 						// of each p element.
 						String start = pullParser.getAttributeValue(0);
 						String end = pullParser.getAttributeValue(1);
 						// nextText moves the parser to the element's end tag, so the following
 						// next() continues after it.
 						String body = pullParser.nextText();
 						String[] stm = start.split(":");
 						String[] etm = end.split(":");
 						// Times are h:m:s.fraction, and the fraction digits are added as
 						// milliseconds: 00:01:02.345 gives 62345.
 						int begin = Integer.parseInt(stm[0])*3600 + Integer.parseInt(stm[1])*60 + Integer.parseInt(stm[2].split("\\.")[0]);
 						int b = Integer.parseInt(stm[2].split("\\.")[1]);
 						begin = begin*1000 + b;
 						int end1 = Integer.parseInt(etm[0])*3600 + Integer.parseInt(etm[1])*60 + Integer.parseInt(etm[2].split("\\.")[0]);
                          
 						int e = Integer.parseInt(etm[2].split("\\.")[1]);
                         
 						end1 = end1*1000 + e;
                         
 						srt.setBeginTime(begin);
 						srt.setEndTime(end1);
 						srt.setSrtBody(body);
 						map.put(val, srt);
 						val++;
 					}
 					break;
    			}
    			event = pullParser.next();
    		}
    		return map;

    }

}
