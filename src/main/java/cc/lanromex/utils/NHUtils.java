/*
 * Static helpers grouped together: an empty-list placeholder, phone-number and digit checks,
 * carrier lookup from the SIM, string masking and money formatting, and a one-file-per-key JSON
 * cache. The cache pair shares a directory and file naming, so saveData and readData must be given
 * the same key to round-trip.
 */
package cc.lanromex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.ccbase.R;
import cc.android.path.CcFilePath;
import cc.android.utils.CcStrUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NHUtils {

	/**
	 * The list must already sit in a ViewGroup parent, because the placeholder is added to that
	 * parent as a sibling; setEmptyView then shows it only while the adapter is empty, so it
	 * starts GONE.
	 */
	public static void setEmptyView(Context mContext,ListView mListView){
		
		RelativeLayout emptyLayout = new RelativeLayout(mContext);
		emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyLayout.setGravity(Gravity.CENTER);
		
		TextView emptyView = new TextView(mContext);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyView.setText("当前列表没有数据");
		
		Drawable emptyImage = mContext.getResources().getDrawable(R.drawable.down_fail);
		// Compound drawables draw using their bounds, so bounds are set here at one and a half
		// times the intrinsic size: a 40x40 image becomes 60x60.
		emptyImage.setBounds(0, 0, emptyImage.getIntrinsicWidth() * 3 / 2, emptyImage.getIntrinsicHeight() * 3 / 2);
		emptyView.setCompoundDrawables(null, null, null, emptyImage);
		
		emptyLayout.addView(emptyView);
		emptyView.setCompoundDrawablePadding(15);
		emptyView.setGravity(Gravity.CENTER);
		emptyLayout.setGravity(Gravity.CENTER);
		emptyLayout.setVisibility(View.GONE);
		
		((ViewGroup) mListView.getParent()).addView(emptyLayout);
		mListView.setEmptyView(emptyLayout);
	}
	
	 //验证手机号码
    public static Boolean isMobileNo(String str) {
         String telRegex = "[1][34578]\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。   
        // matches requires the whole string to fit, so only exactly 11 digits pass; null or empty
        // returns false before the regex runs.
        if (CcStrUtil.isEmpty(str)) return false;  
         else return str.matches(telRegex);  
    }
    
    public static String getProvidersName(Context context) {
		String ProvidersName = null;
		// 返回唯一的用户ID;就是这张卡的编号神马的
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId();
		// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
		if (IMSI == null) {
			ProvidersName = "unkwon 手机运营商";
		} else {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "0";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "2";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "1";
			}
			try {
				ProvidersName=URLEncoder.encode(ProvidersName + "", "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return ProvidersName;
	}
    
    private static boolean isExistSIM(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A SIM counts as present whenever the serial number read here is non-null.
		String SIM = telephonyManager.getSimSerialNumber();
		return null != SIM;
	}
    
      public static Boolean isNumber(String str){
          Boolean isNumber=false;
          // At least one digit is required, so "" and "-1" both return false while "007" returns
          // true.
          String expr = "^[0-9]+$";
           if(str.matches(expr)){
                  isNumber=true;
           }
          return isNumber;
      }
    
    /**
     * Replaces characters s to e with e - s copies of newChar: replace("13812345678", 3, 7, "*")
     * gives "138****5678". If a substring call throws, it is logged and any part not yet taken
     * stays empty.
     */
    public static String replace(String str, int s, int e, String newChar) {
		String s1 = "";
		String s2 = "";
		StringBuffer s3 = new StringBuffer(e - s);
		try {
			s1 = str.substring(0, s);
			s2 = str.substring(e, str.length());

		} catch (Exception ex) {
			Log.e("replace", "" + ex);
		}
		for (int i = 0; i < e - s; i++) {
			s3.append(newChar);
		}
		return s1 + s3 + s2;
	}
    
    
    /**
     * Treats the last two characters as cents: "01250" splits into "012" and "50", parseInt drops
     * the leading zero, giving "12.50". The input needs something numeric before the last two
     * characters, since "50" leaves an empty integer part that parseInt rejects.
     */
    public static String getMoney(String str) {
		String s1 = "";
		String s2 = "";
		s1 = str.substring(0, str.length() - 2);
		s2 = str.substring(str.length() - 2, str.length());

		int zhengshu = Integer.parseInt(s1);
		s1 = String.valueOf(zhengshu);

		return s1 + "." + s2;
	}
    
    /**
	 * 保存数据到缓存文件
	 */
	public static void saveData(String cacheFileName, JSONObject jsonResult) {
		String path = CcFilePath.getPathFile();
		// 获取缓存目录的路径,没有则创建之
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// 在缓存目录下创建cacheFileName.dat文件
		File file = new File(filePath + "/" + cacheFileName + ".dat");
		// Any earlier cache file for this key is deleted and recreated so the write starts from an
		// empty file.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fos;
		try {
			// 打开与指定文件建立连接的文件输出流，创建fos对象
			fos = new FileOutputStream(file);
			// 输出列表将数据写入到文件中
			PrintStream ps = new PrintStream(fos);
			// Printing the JSONObject writes its toString form on a single line, which is what
			// readData relies on when it reads only the first line back.
			ps.print(jsonResult);
			ps.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 读取缓存文件中的数据
	 */
	public static JSONObject readData(String cacheFileName) {
		// Returns null when the file is missing, empty or not valid JSON; only the first line is
		// parsed, matching the single-line format saveData writes.
		JSONObject jsonResult = null;
		String path = CcFilePath.getPathFile() + "/"
				+ cacheFileName + ".dat";
		File f1 = new File(path);
		if (f1.exists()) {
			try {
				InputStream is = new FileInputStream(f1);
				InputStreamReader input = new InputStreamReader(is, "UTF-8");
				BufferedReader bf = new BufferedReader(input);
				try {
					String line = bf.readLine();// 空文件时为 null
					if (line != null) {
						jsonResult = new JSONObject(line);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					bf.close();
					input.close();
					is.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsonResult;
	}
    
}
