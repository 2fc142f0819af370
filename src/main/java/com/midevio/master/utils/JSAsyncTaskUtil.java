/*
 * Keeps a replacement base URL in JSMasterHttp.urlMap under NEW_URL and rewrites request URLs with
 * it. updateHost refreshes the stored value through HostFreeze.getHost, and replaceUrl swaps a
 * known prefix for that value when one is present.
 */
package com.midevio.master.utils;

import android.text.TextUtils;

import com.midevio.master.http.JSMasterHttp;

public class JSAsyncTaskUtil {

    /**
     * Set for the whole time updateHost holds the lock, so a caller that reads it as true returns
     * at once instead of waiting on the lock.
     */
    private static boolean isAysnc = false;
    public static void updateHost() {
        if(!isAysnc){
            synchronized (JSAsyncTaskUtil.class){
                isAysnc = true;
                String oldUrl = JSMasterHttp.urlMap.get(JSMasterHttp.NEW_URL);
                String baseHose = "";
                if(!TextUtils.isEmpty(oldUrl)){
                    // Starts from the stored host when there is one, else from BASE_URL; an empty
                    // result leaves the stored value as it was.
                    baseHose = HostFreeze.getHost(oldUrl);
                }else{
                    oldUrl = JSMasterHttp.BASE_URL;
                    baseHose = HostFreeze.getHost(oldUrl);
                }
                if(!TextUtils.isEmpty(baseHose)){
                    JSMasterHttp.urlMap.put(JSMasterHttp.NEW_URL,baseHose);
                }
                isAysnc = false;
            }
        }
    }

    public static String replaceUrl(String url){
        if(!TextUtils.isEmpty(JSMasterHttp.urlMap.get(JSMasterHttp.NEW_URL))){
            String newurl = url;
            // String.replace swaps every occurrence of the prefix. For example, a URL made of the
            // first prefix plus "login" becomes the stored host plus "login".
            if(url.startsWith("https://s-api.alpha.example/")){
                //替换掉一个区域的特定字符
                newurl = url.replace("https://s-api.alpha.example/",JSMasterHttp.urlMap.get(JSMasterHttp.NEW_URL));
            }else if(url.startsWith("https://s-api.beta.example/")){
                //替换掉一个区域的特定字符
                newurl = url.replace("https://s-api.beta.example/",JSMasterHttp.urlMap.get(JSMasterHttp.NEW_URL));
            }else if(url.startsWith("https://s-api.gamma.example/")){
                //替换掉一个区域的特定字符
                newurl = url.replace("https://s-api.gamma.example/",JSMasterHttp.urlMap.get(JSMasterHttp.NEW_URL));
            }
            LogUtil.e("libMaster","newurl:"+newurl);
            return newurl;
        }else{
            return url;
        }
    }
}
