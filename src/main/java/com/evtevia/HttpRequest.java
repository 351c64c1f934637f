/*
 * Sends a JSONObject as a UTF-8 POST body on whichever thread calls run(), then reports the result
 * on the thread that built the request, through a Handler. On HTTP 200 it reads head.rtnCode and
 * head.rtnMsg from the reply and calls onSuccess only for code "000000", otherwise onFail. Non-200
 * replies and I/O errors call onFail with an empty code. Whatever the outcome, the connection is
 * closed and the request removes itself from the manager's requests collection.
 */
package com.evtevia;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest implements  Runnable{

    private RequestManager hostManager;
    private URL urlInfo;
    private RequestCallback callback;
    private HttpURLConnection mConnection;
    private JSONObject jsonObject;
    private Handler handler;
    private Boolean interrupted = false;

    HttpRequest(RequestManager hostManager,URL url,JSONObject jsonObject, RequestCallback callback){
        this.hostManager = hostManager;
        this.urlInfo = url;
        this.jsonObject = jsonObject;
        this.callback = callback;
        // The no-argument Handler binds to the constructing thread's Looper, so the request must
        // be built on a thread that has a Looper, and every callback runs there.
        handler = new Handler();
    }


    @Override
    public void run() {
        sendHttpPostToServer(urlInfo);
    }

    private void sendHttpPostToServer(URL url){
        try {
            mConnection = (HttpURLConnection) url.openConnection();
            mConnection.setDoOutput(true);
            mConnection.setDoInput(true);
            mConnection.setRequestMethod("POST");
            mConnection.setUseCaches(false);
            // Redirects are not followed, so a 3xx response goes to the non-200 branch.
            mConnection.setInstanceFollowRedirects(false);
            mConnection.setRequestProperty("Content-Type",
                    "application/json");
            mConnection.connect();
            OutputStream os = mConnection.getOutputStream();
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(os, "utf-8"));
            printWriter.write(jsonObject.toString());
            printWriter.flush();
            printWriter.close();
            os.close();

            if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Returning here still runs the finally block, so the connection is closed and the
                // request removed, but no callback fires.
                if(interrupted) return;

                String result = readFromResponse(mConnection.getInputStream());

                if (callback != null) {
                    // Stays empty if the body, head or rtnCode can't be read, which sends the
                    // outcome to onFail.
                    String rtnCode = "";
                    String rtnMsg ;

                    try {
                        JSONObject resultObject = new org.json.JSONObject(result);
                        JSONObject head = (JSONObject) resultObject.get("head");
                        rtnCode = (String) head.get("rtnCode");
                        rtnMsg =(String) head.get("rtnMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rtnMsg="请检查网络";
                    }

                    final String finalRtnCode = rtnCode;
                    final String finalRtnMsg = rtnMsg;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalRtnCode.equals("000000")) {
                                // Replaces bare JSON null values with '', e.g.
                                // {"a":null,"b":[null]} becomes {"a":'',"b":['']}.
                                callback.onSuccess(result.replaceAll("([:\\[,]\\s*)null(?=\\s*[,}\\]])", "$1''"));
                            } else {
                                callback.onFail(finalRtnCode,finalRtnMsg);
                            }
                        }
                    });
                }
            } else {
                handleNetworkError("网络异常");
            }

        }catch (MalformedURLException e) {
            // Must come before the IOException catch because MalformedURLException is a subclass
            // of it.
            handleNetworkError("无法连接到服务器，请检查网络");
        } catch (IOException e) {
            handleNetworkError("无法连接到服务器！");
        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }
            // Runs on the thread executing run(), so requests is changed from that thread, not the
            // Handler's.
            hostManager.requests.remove(this);
        }

    }

    /**
     * readLine drops line breaks, so lines are joined with nothing between them, and bytes are
     * decoded with the platform default charset.
     */
    private String readFromResponse(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String response = "";
        String readLine = null;

        try {
            while((readLine = br.readLine()) != null) {
                response = response + readLine;
            }
        } finally {
            br.close();
        }

        return response;
    }

    private void handleNetworkError(final String errorMsg){
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail("",errorMsg);
                }
            });
        }
    }

    void disconnect() {
        // If the send is still blocked on I/O, closing the connection can make it fail into the
        // IOException branch, which still calls onFail.
        interrupted = true;
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }
}
