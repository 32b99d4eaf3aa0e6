// Stand-in for the game engine's request object (the engine is absent). What a request reports
// is printed, one line each, and kept: the response code, the body, the downloaded size, and the
// error or completion.
package com.DRATATIA.net;

import java.io.ByteArrayOutputStream;

public abstract class NetworkRequest {
    protected final String m_url;
    protected final long m_timeout;
    private final ByteArrayOutputStream m_body = new ByteArrayOutputStream();
    private int m_code = 0;
    private long m_downloaded = 0;
    private String m_error = null;
    private boolean m_done = false;

    public NetworkRequest(String url, long timeout) {
        m_url = url;
        m_timeout = timeout;
    }

    public abstract void setHeader(String name, String value);

    public abstract boolean start();

    public void setError(String where, Exception e) {
        m_error = where + ": " + e;
    }

    public void release() {
        print("released");
    }

    public void reportResponse(int code) {
        m_code = code;
        print("response " + code);
    }

    public void reportHeader(String name, String value) {
        print("header " + name + ": " + value);
    }

    public void reportData(byte[] data, int size) {
        m_body.write(data, 0, size);
        print("data " + size + " bytes");
    }

    public void reportDownloadProgress(int size) {
        m_downloaded += size;
        print("downloaded " + size + " bytes");
    }

    void complete(String error) {
        m_done = true;
        print(error == null ? "completed" : "error " + error);
    }

    public String getError() { return m_error; }
    public boolean isDone() { return m_done; }
    public int getCode() { return m_code; }
    public long getDownloaded() { return m_downloaded; }
    public String getBody() { return m_body.toString(); }

    private void print(String what) {
        System.out.println("net " + m_url + " " + what);
    }
}
