/*
 * Uploads multipart forms and downloads files over OkHttp with byte progress, and sends the CSRF
 * token header on each request. Both transfers run asynchronously and post every TransferCallback
 * call to SwanApplication.mainHandler, so callers receive them on the main thread. Responses that
 * are not successful go to handleHttpError. It maps status codes either to giving up or, for 403,
 * to a token refresh followed by onRetry. The private overloads carry a retried flag through that
 * path, which allows one refreshed attempt. createProgressBody wraps a file so that upload
 * progress reaches the same callback as the result.
 */
package com.jaldevia.swan.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.jaldevia.swan.SwanApplication;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper {
  /**
   * The media type used for every file part in an upload.
   */
  private static final MediaType OCTET_STREAM
      = MediaType.parse("application/octet-stream");

  public static void postMultipart(final Context context, final String url, final HashMap<String, Object> params, final String fileName, final TransferCallback callback) {
    // The public entry starts with retried set to false, which allows one 403 refresh-and-retry.
    postMultipart(context, url, params, fileName, callback, false);
  }

  // retried marks the one upload sent again after a 403 and a token refresh; a second 403 gives up.
  private static void postMultipart(final Context context, final String url, final HashMap<String, Object> params, final String fileName, final TransferCallback callback, final boolean retried) {
    // csrfToken is read each time this runs, so a retried upload sends whatever token
    // SessionManager holds at that moment.
    Headers header = new Headers.Builder()
        .add("X-CSRF-TOKEN", SessionManager.csrfToken)
        .build();
    MultipartBody.Builder builder = new MultipartBody.Builder();
    builder.setType(MultipartBody.FORM);
    // Each File value becomes a file part named fileName with progress reporting, and every other
    // value is sent as its toString text. A null value throws NullPointerException here, before
    // anything is sent.
    for (String key : params.keySet()) {
      Object value = params.get(key);
      if(value instanceof File){
        File file = (File) value;
        RequestBody body = createProgressBody(OCTET_STREAM, file, callback);
        builder.addFormDataPart(key, fileName, body);
      }else{
        builder.addFormDataPart(key, Objects.requireNonNull(value).toString());
      }

    }
    final MultipartBody multipartBody = builder.build();
    // headers(header) replaces the request's header set with just the CSRF header.
    final Request request = new Request.Builder()
        .url(url)
        .headers(header)
        .post(multipartBody)
        .build();
    // A client derived from the shared one with a 50-second write timeout for the upload body; all
    // other settings carry over from the shared client.
    OkHttpClient client = SessionManager.httpClient.newBuilder()
        .writeTimeout(50, TimeUnit.SECONDS)
        .build();
    Call call = client.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        // A network-level failure shows a connection toast and reports the exception text; it is
        // not retried.
        Logger.json(e.toString());
        SwanApplication.mainHandler.post(new Runnable() {
          @Override
          public void run() {
            ToastUtil.showToast(context, "请检查网络连接~！");
            callback.onError(e.toString());
          }
        });

      }

      @Override
      public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
        Logger.json("response ----->" + response.toString());
        // The body is read to a string on the OkHttp thread before posting, because string() does
        // blocking I/O and consumes the body.
        final String responseText = Objects.requireNonNull(response.body()).string();
        SwanApplication.mainHandler.post(new Runnable() {
          @Override
          public void run() {
            // Any 2xx response passes the raw body text to onSuccess. A 403 on the retried attempt
            // ends with onError instead of another refresh.
            if(response.isSuccessful()){
              callback.onSuccess(responseText);
            } else if (retried && response.code() == 403) {
              callback.onError(responseText);
            } else {
              handleHttpError(context, response.code(), responseText, new RequestErrorCallback() {
                @Override
                public void onRetry() {
                  // A retry repeats the whole upload once, with the same parameters and callback.
                  postMultipart(context, url, params, fileName, callback, true);
                }

                @Override
                public void onGiveUp() {
                  callback.onError(responseText);
                }
              });
            }
          }
        });
      }
    });

  }

  public static void downloadFile(final Context context, final String url, final File file, final TransferCallback callback) {
    downloadFile(context, url, file, callback, false);
  }

  // retried marks the one download sent again after a 403 and a token refresh; a second 403 gives up.
  private static void downloadFile(final Context context, final String url, final File file, final TransferCallback callback, final boolean retried) {
    // The CSRF header is built from the token current at this call, as in the upload.
    Headers header = new Headers.Builder()
        .add("X-CSRF-TOKEN", SessionManager.csrfToken)
        .build();
    final Request request = new Request.Builder()
        .url(url)
        .headers(header)
        .build();
    // The shared client is used unchanged, so its own timeouts apply to downloads.
    SessionManager.httpClient.newCall(request).enqueue(
        new Callback() {
          @Override
          public void onFailure(@NonNull Call call, @NonNull final IOException e) {
            Logger.json(e.toString());
            SwanApplication.mainHandler.post(new Runnable() {
              @Override
              public void run() {
                ToastUtil.showToast(context, "请检查网络连接~！");
                callback.onError(e.toString());
              }
            });
          }
          @Override
          public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
            Logger.json("response ----->" + response.toString());

            // Only a 2xx response is written to the file; any other response is read as text and
            // goes through the error path below.
            if(response.isSuccessful()){
              InputStream is = null;
              byte[] buf = new byte[2048];
              int len = 0;
              FileOutputStream fos = null;
              try {
                // contentLength is -1 when the server states no length, and that value is then
                // passed as the total in every progress call.
                final long contentLength = Objects.requireNonNull(response.body()).contentLength();
                Logger.json("total------>" + contentLength);
                long sum = 0;
                is = response.body().byteStream();
                fos = new FileOutputStream(file);
                // Each chunk of up to 2048 bytes is written and the running total is posted. For
                // example, a 5000-byte body could report 2048, 4096 and 5000 against a total of
                // 5000.
                while ((len = is.read(buf)) != -1) {
                  sum += len;
                  fos.write(buf, 0, len);
                  // 下载中
                  final long finalSum = sum;
                  SwanApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      callback.onProgress(contentLength, finalSum);
                    }
                  });
                }
                // Success is posted only after the whole stream has been copied and flushed.
                fos.flush();
                // 下载完成
                SwanApplication.mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    callback.onSuccess("下载成功");
                  }
                });
              } catch (final IOException e) {
                // A failure anywhere from reading the length to flushing reports the exception
                // text.
                Logger.json(e.toString());
                SwanApplication.mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    callback.onError(e.toString());
                  }
                });
              } finally {
                // Both streams are closed whatever happened; a failure while closing is only
                // logged.
                try {
                  if (is != null)
                    is.close();
                  if (fos != null)
                    fos.close();
                } catch (IOException e) {
                  Logger.json(e.toString());
                }

              }
            } else {
              // The error body is read on the OkHttp thread before posting.
              final String responseText = Objects.requireNonNull(response.body()).string();
              SwanApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  // A second 403 stops here rather than refreshing the token again.
                  if (retried && response.code() == 403) {
                    callback.onError(responseText);
                    return;
                  }
                  handleHttpError(context, response.code(), responseText, new RequestErrorCallback() {
                    @Override
                    public void onRetry() {
                      // The retry repeats the whole download to the same file with retried set.
                      downloadFile(context, url, file, callback, true);
                    }

                    @Override
                    public void onGiveUp() {
                      // The error callback is posted to the main thread.
                      SwanApplication.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                          callback.onError(responseText);
                        }
                      });
                    }
                  });
                }
              });
            }
          }
        });
  }


  /** 包装完成的RequestBody */
  public static <T> RequestBody createProgressBody(final MediaType mediaType, final File file, final TransferCallback callback) {
    // Streams the file in reads of up to 2048 bytes and writes each one to the sink. After each
    // write it posts the running byte count against file.length(), so progress reaches the
    // upload's callback as OkHttp sends the body.
    return new RequestBody() {
      @Override
      public MediaType contentType() {
        return mediaType;
      }

      @Override
      public long contentLength() {
        // The length comes from the file, so the file must not change between this call and
        // writeTo.
        return file.length();
      }

      @Override
      public void writeTo(@NonNull BufferedSink sink) throws IOException {
        Source source = null;
        try {
          source = Okio.source(file);
          Buffer buf = new Buffer();

          // total is fixed at the file length when writing starts, so every progress call carries
          // the same total.
          long remaining = contentLength();
          final long total = remaining;
          long sum = 0;
          for (long readCount; (readCount = source.read(buf, 2048)) != -1;) {
            sink.write(buf, readCount);

            sum += readCount;
            final long finalSum = sum;
            SwanApplication.mainHandler.post(new Runnable() {
              @Override
              public void run() {
                callback.onProgress(total, finalSum);
              }
            });
          }
        } catch (IOException e) {
          e.printStackTrace();
          // The exception is rethrown so OkHttp fails the call, which reaches the onFailure
          // handler in postMultipart.
          throw e;
        } finally {
          // The file source is closed whether the write ends or fails; a close error is ignored.
          if (source != null) {
            try {
              source.close();
            } catch (IOException ignored) {
            }
          }
        }
      }
    };
  }

  /**
   * Each branch calls exactly one of onRetry or onGiveUp. For every code except 403, onGiveUp
   * comes first, before any logout, dialog or toast. Both callers in this class invoke it from
   * main-thread runnables, so its toasts and dialog run on the main thread.
   */
  public static void handleHttpError(final Context context, int responseCode, String response, final RequestErrorCallback callback) {
    switch (responseCode) {
      // An authorization failure also logs the session out.
      case 401: //授权失败
        callback.onGiveUp();
        SessionManager.logout();
        break;
      case 402:
        callback.onGiveUp();
        // The 402 body must be JSON with a message key. Confirming the prompt logs out and
        // cancelling does nothing; a body that is not JSON only prints the stack trace and shows
        // no dialog.
        try {
          JSONObject obj = new JSONObject(response);
          DialogUtils.showPromptDialog(context,
              obj.getString("message"),
              new PromptDialog.PromptListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                  SessionManager.logout();
                }
              }, false);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      case 400:
        callback.onGiveUp();
        break;
      case 403: //授权异常
        // The outcome waits for the token refresh request, so neither callback method runs until
        // that request answers.
        SessionManager.enqueueWithCsrf(new Callback() {
          @Override
          public void onFailure(@NonNull Call call, @NonNull IOException e) {
            SwanApplication.mainHandler.post(new Runnable() {
              @Override
              public void run() {
                ToastUtil.showToast(context, "刷新token失败");
                callback.onGiveUp();
              }
            });
          }

          @Override
          public void onResponse(@NonNull Call call, @NonNull Response response) {
            Logger.d("onResponse: " + response.code() + ":" + response.isSuccessful());
            // The success flag is read before close() releases the response.
            final boolean refreshed = response.isSuccessful();
            response.close();
            // Only a successful refresh retries; an HTTP error or a network failure gives up.
            if (refreshed) {
              // onRetry is called directly inside this callback without going through mainHandler,
              // while both give-up paths are posted to it.
              callback.onRetry();
            } else {
              SwanApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  ToastUtil.showToast(context, "刷新token失败");
                  callback.onGiveUp();
                }
              });
            }
          }
        });
        break;
      case 409: //时间冲突
        callback.onGiveUp();
        ToastUtil.showToast(context, "与现有活动时间冲突");
        break;
      case 500:
        callback.onGiveUp();
        ToastUtil.showToast(context, "服务器错误");
        break;
      // Any other code, such as 404, gives up and logs the code together with the body.
      default:
        callback.onGiveUp();
        Logger.d("onResponse: " + responseCode + ":" + response);
        break;
    }
  }

  /**
   * total and current are byte counts; onSuccess and onError each carry a text message.
   */
  public interface TransferCallback {
    void onProgress(long total, long current);

    void onError(String msg);

    void onSuccess(String msg);
  }

  /**
   * Each handleHttpError call invokes exactly one of these.
   */
  public interface RequestErrorCallback {
    void onRetry();

    void onGiveUp();
  }
}
