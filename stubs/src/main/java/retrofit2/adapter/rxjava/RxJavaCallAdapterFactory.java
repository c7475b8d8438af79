/*
 * Stand-in for the host app's Rx call adapter (relocated under com.taptap.skynet): a Retrofit
 * call becomes an Observable of its body; a failed call or a non-2xx response goes through the
 * ErrorHandler before onError.
 */
package retrofit2.adapter.rxjava;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Observable;

public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    private final ErrorHandler errorHandler;

    private RxJavaCallAdapterFactory(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public static RxJavaCallAdapterFactory create(ErrorHandler errorHandler) {
        return new RxJavaCallAdapterFactory(errorHandler);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        // Retrofit's RxJava adapter rejects a raw Observable with IllegalStateException and emits
        // Response or Result wrappers when the type asks for them; this stub casts to
        // ParameterizedType and always emits the body.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public Observable<Object> adapt(Call<Object> call) {
                return Observable.unsafeCreate(subscriber -> {
                    try {
                        Response<Object> response = call.clone().execute();
                        if (!response.isSuccessful()) {
                            throw new HttpException(response);
                        }
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(response.body());
                            subscriber.onCompleted();
                        }
                    } catch (Throwable t) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(errorHandler.handle(t));
                        }
                    }
                });
            }
        };
    }
}
