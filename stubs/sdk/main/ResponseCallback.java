package sdk.main;

import com.bytedance.retrofit2.Call;

/** Stand-in for the SDK's HTTP callback. */
public interface ResponseCallback<T> {
    void onResponse(Call<T> call, HttpResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
