package sdk.main;

import retrofit2.Response;

/** Stand-in for the SDK's HTTP response: Square's Retrofit response; no body on an HTTP error. */
public class HttpResponse<T> {
    private final Response<T> response;

    public HttpResponse(Response<T> response) {
        this.response = response;
    }

    public T body() {
        return response.body();
    }
}
