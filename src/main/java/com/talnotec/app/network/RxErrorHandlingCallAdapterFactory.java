/*
 * Adapts Retrofit service methods the RxJava way but replaces every error they emit with a
 * RetrofitException. get asks RxJava's own factory for an adapter and wraps whatever it returns;
 * the wrapper keeps the response type and only rewrites the error signal of the adapted
 * Observable, chosen by the failure's type.
 */
package com.talnotec.app.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;

/** Wraps RxJava's call adapter so that every failure reaches the observers as a {@link RetrofitException}. */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final RxJavaCallAdapterFactory original = RxJavaCallAdapterFactory.create();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> adapter = original.get(returnType, annotations, retrofit);
        // A null adapter means RxJava's factory does not handle this return type, so Retrofit
        // moves on to its next factory.
        return adapter == null ? null : new RxCallAdapterWrapper<>(adapter);
    }

    private static final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> wrapped;

        RxCallAdapterWrapper(CallAdapter<R, ?> wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            // onErrorResumeNext swaps the error for the mapped one; emitted values pass through
            // untouched.
            return ((Observable<?>) wrapped.adapt(call))
                    .onErrorResumeNext(throwable -> Observable.error(asRetrofitException(throwable)));
        }

        private static RetrofitException asRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                // A non-2xx HTTP response: the URL is taken from the raw request behind it, and
                // the response is passed on.
                return RetrofitException.httpError(httpException.response().raw().request().url().toString(),
                        httpException.response());
            }
            // Connection and read failures arrive as IOException, with no response to report.
            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
