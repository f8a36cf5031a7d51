/*
 * Sends blocking HTTP GET and POST requests through HttpURLConnection and returns the response
 * body as one string. Both methods share mSessionId. The first 200 response that carries
 * Set-Cookie stores that header's text up to the first ';', and each later request from the same
 * instance sends it back as the Cookie header. A non-200 status yields a short text holding the
 * code instead of a body. An exception is logged and swallowed, and the method returns whatever
 * result held when it was thrown.
 */
package com.synero.tools.net;

import com.synero.tools.log.HttpLogger;
import com.synero.tools.log.XkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest
{
    /**
     * Null until captured, and capture runs only while it is null, so the first cookie sticks; for
     * example 'sid=42; Path=/' is kept as 'sid=42'.
     */
    private String mSessionId;

    /**
     * 向制定URL发送GET方法的请求
     *
     * @param url
     *            发送请求的URL
     * @param param
     *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @return URL 所代表远程资源的响应结果
     */

    public String sendGet(String url, String param)
    {
        String result = "";
        BufferedReader in = null;
        try
        {
            // The '?' is always added and param is appended as given with no encoding, so an empty
            // param leaves the URL ending in '?'.
            String urlNameString = url + "?" + param;
            URL realUrl = new URL(urlNameString);

            // 打开和URL之间的连接
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            if (mSessionId != null)
            {
                connection.setRequestProperty("Cookie", mSessionId);
            }

            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            // 建立实际的连接
            connection.connect();

            // Reading the status code sends the request; only exactly 200 counts as success, so a
            // 201 or 204 takes the status-text branch.
            int code = connection.getResponseCode();
            HttpLogger.verbose("Http Request Code : " + code);
            if (code == 200)
            {
                connection.getHeaderFields();

                // 定义 BufferedReader输入流来读取URL的响应
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = in.readLine()) != null)
                {
                    // readLine strips line endings and nothing adds them back, so a body made of
                    // lines 'a' and 'b' comes back as 'ab'.
                    result += line;
                }

                // With a Set-Cookie header without ';', the next lines throw. The catch
                // logs it, and the body already read is still returned.
                if (mSessionId == null && connection.getHeaderField("Set-Cookie") != null)
                {
                    mSessionId = connection.getHeaderField("Set-Cookie");
                    mSessionId = mSessionId.substring(0, mSessionId.indexOf(";"));
                }

                HttpLogger.info(url);
                HttpLogger.debugSuccess(result);
            }
            else
            {
                // The caller gets text such as 'HTTP Code :500' in place of a body; sendPost uses
                // a different prefix.
                result = "HTTP Code :" + code;
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a malformed URL or a refused connection, ends here, and the
            // method still returns normally.
            XkLogger.error("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url
     *            发送请求的 URL
     * @param param
     *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @return 所代表远程资源的响应结果
     */

    public String sendPost(String url, String param)
    {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try
        {
            // Unlike sendGet, the URL is used as given and param travels in the request body.
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            if (mSessionId != null)
            {
                conn.setRequestProperty("Cookie", mSessionId);
            }

            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            // 开启输出和输入
            conn.setDoOutput(true);
            // With output enabled on the line before and no method set, HttpURLConnection sends
            // this request as a POST.
            conn.setDoInput(true);

            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());

            // 发送请求参数
            out.print(param);

            // flush输出流的缓冲
            out.flush();

            // The body must be written and flushed before this call, which sends the request and
            // reads the status.
            int code = conn.getResponseCode();
            HttpLogger.verbose("Http Request Code : " + code);

            if (code == 200)
            {
                // 定义BufferedReader输入流来读取URL的响应
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = in.readLine()) != null)
                {
                    result += line;
                }

                // Same capture rule as sendGet on the shared field, so a cookie taken from a POST
                // is also sent by later GETs.
                if (mSessionId == null && conn.getHeaderField("Set-Cookie") != null)
                {
                    mSessionId = conn.getHeaderField("Set-Cookie");
                    mSessionId = mSessionId.substring(0, mSessionId.indexOf(";"));
                }

                HttpLogger.info(url);
                HttpLogger.debugSuccess(result);
            }
            else
            {
                // The status text here reads, for example, 'HTTPRequestCode:404', unlike the 'HTTP
                // Code :' prefix in sendGet.
                result = "HTTPRequestCode:" + code;
            }

        }
        catch (Exception e)
        {
            XkLogger.error("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally
        {
            try
            {
                // Either stream may still be null when opening the connection or writing failed.
                if (out != null)
                {
                    out.close();
                }
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
