/*
 * Turns lyric text into a time-sorted list of LrcRow objects, one shared instance serving all
 * callers. Each input line goes through LrcRow.createRows, all rows are sorted, and each row's
 * total time becomes the gap to the next row's start. Both parsers return null on empty text or on
 * any exception. A text with no timed lines also yields null, since reading the last row of an
 * empty list throws and is caught.
 */
package com.daldatec.music.common.ui.lyric;

import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultLrcBuilder implements ILrcBuilder
{
	static final String TAG = "DefaultLrcBuilder";
	
	private static DefaultLrcBuilder istance = null;

	/**
	 * Synchronized, so threads racing on first use still create only one instance.
	 */
	public synchronized static DefaultLrcBuilder getIstance(){
		if(null == istance){
			istance = new DefaultLrcBuilder();
		}
		return istance;
	}
	private DefaultLrcBuilder(){}
	@Override
	public List<LrcRow> getLrcRows(String rawLrc){
		if (TextUtil.isEmpty(rawLrc)){
			return null;
		}
		
		BufferedReader br = new BufferedReader(new StringReader(rawLrc));
		String strLine = null;
		List<LrcRow> rows = new ArrayList<LrcRow>();
		try{
			while ((strLine = br.readLine()) != null){
				
				
				// Drops every span in angle brackets; the reluctant match removes each tag alone,
				// so text between two tags is kept.
				final String REGEX = "<.*?>";
				List<LrcRow> _rows = LrcRow.createRows(strLine.replaceAll(REGEX, ""));
				if (_rows!=null && _rows.size()>0){
					rows.addAll(_rows);
				}
				
			}
			// Sorting by LrcRow's own ordering must come before the gap loop, which assumes each
			// next row starts later.
			Collections.sort(rows);
			
			for(int i=0; i<rows.size()-1; i++){
				// For rows starting at 1000 and 4500 ms, the first gets a total time of 3500 ms.
				rows.get(i).setTotalTime( rows.get(i+1).getTime() - rows.get(i).getTime() );
			}
			// the last row has no successor, so it gets a fixed duration of 5 seconds
			rows.get(rows.size()-1).setTotalTime(5000);
			
		}catch (Exception e){
			LogUtil.e(TAG, "parse exceptioned:" + e.getMessage());
			return null;

		}finally{
			try{
				br.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		
		return rows;
	}

	@Override
	public List<LrcRow> getLrcRows(InputStreamReader isr){
		BufferedReader br = new BufferedReader(isr);
		String strLine = null;
		List<LrcRow> rows = new ArrayList<LrcRow>();
		
		try{
		
			while ((strLine = br.readLine()) != null){
				List<LrcRow> _rows = LrcRow.createRows(strLine);
				if(_rows !=null && _rows.size()>0){
					rows.addAll(_rows);
				}
			}
			Collections.sort(rows);
	
			for(int i=0; i<rows.size()-1; i++){
				rows.get(i).setTotalTime( rows.get(i+1).getTime() - rows.get(i).getTime() );
			}
			// the last row has no successor, so it gets a fixed duration of 5 seconds
			rows.get(rows.size()-1).setTotalTime(5000);
		}catch (Exception e){
			return null;
		}finally{
			try{
				br.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		
		return rows;

	}
	
	/**
	 * Reads the whole stream and appends a newline after every line, including the last; returns
	 * null if reading fails.
	 */
	public static String getContentFromStream(InputStreamReader isr){
		BufferedReader br = new BufferedReader(isr);
		String strLine = null;
		StringBuilder sb = new StringBuilder();
		try{
			while ((strLine = br.readLine()) != null){
				sb.append(strLine).append('\n');
			}
		}catch (Exception e){
			return null;
		}finally{
			try{
				br.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
