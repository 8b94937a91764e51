/*
 * Runs a string HTTP request on an AsyncTask background thread and reports the outcome on the UI
 * thread. doInBackground wraps the subclass's getHttpService() in an anonymous StringHttpRequest
 * and packs either the response text or an error code into a Result. onPostExecute then calls
 * dataArrival when the code is SUCC, otherwise exceptionCaught with that code; the initialize()
 * hook runs first, in onPreExecute.
 */
package com.qihoo360.accounts.api.http;

import android.os.AsyncTask;

import java.io.IOException;

@SuppressWarnings("unused")
public abstract class AsyncStringHttpRequest extends AsyncTask<Void, Integer, AsyncStringHttpRequest.Result> {

    public static final int ERR = 0;

    public static final int SUCC = 1;

    public static class Result {

        public String data;

        /**
         * Defaults to SUCC, so a Result counts as successful unless a caught exception overwrites
         * the code.
         */
        public int code = SUCC;
    }

    protected abstract void dataArrival(String data);

    public abstract void exceptionCaught(int code);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        initialize();
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();

        try {
            StringHttpRequest asyncHttpRequest = new StringHttpRequest() {

                @Override
                public IHttpRequest getHttpService() {
                    return AsyncStringHttpRequest.this.getHttpService();
                }
            };
            result.data = asyncHttpRequest.requestString();
        } catch (IOException e) {
            // An IOException carries no code of its own and maps to ERR.
            result.code = ERR;
        } catch (HttpRequestException e) {
            result.code = e.getErrorCode();
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (SUCC == result.code) {
            dataArrival(result.data);
        } else {
            exceptionCaught(result.code);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public abstract IHttpRequest getHttpService();

    protected void initialize() {
    }
}
