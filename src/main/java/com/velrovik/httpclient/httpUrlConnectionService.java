/*
 * Sends a JSON object as the body of a blocking HTTP POST and returns the response body as one
 * string. Callers get null for a non-200 status or any I/O error, and the connection is
 * disconnected on every path.
 */
package com.velrovik.httpclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 同步 POST 请求（在工作线程上调用）
 */
public class httpUrlConnectionService {

    /**
     * 以 JSON 发送 POST 请求
     *
     * @return 返回的内容，请求失败时为 null
     */
    public String doPost(JSONObject jsonObject, URL url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream, or the body cannot be written.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream os = connection.getOutputStream();
            // The JSON text is written as UTF-8, matching the charset used to read the reply.
            os.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            os.close();
            // Only 200 counts as success; any other status, including other 2xx codes, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body comes back joined without them.
            while ((line = br.readLine()) != null) {
                response.append(line);
            }
            br.close();
            return response.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after every return and exception, so the connection is released in all cases.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
