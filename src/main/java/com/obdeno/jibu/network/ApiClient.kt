/*
 * Runs Retrofit calls. Each Call executes on an IO thread and its body reaches a
 * ResponseSubscriber on the main thread. Delivery stops early when the subscriber's lifecycle
 * subject emits DESTROY.
 */
package com.obdeno.jibu.network

import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent
import com.obdeno.jibu.network.interceptor.RequestInterceptor
import com.obdeno.jibu.util.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 网络请求：Retrofit Call 在 IO 线程执行，结果回到主线程交给 ResponseSubscriber
 */
object ApiClient {

    fun create(): ApiService = Retrofit.Builder()
            .baseUrl(AppConfig.baseUrl + "/" + AppConfig.ApiConfig.version + "/")
            .client(OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

    @JvmStatic
    fun <T> request(call: Call<Response<T>>, subscriber: ResponseSubscriber<T>) {
        // execute() blocks, which is why the callable is subscribed on Schedulers.io(); a null
        // body becomes an HttpException and so reaches onError.
        var observable = Observable.fromCallable {
            val response = call.execute()
            response.body() ?: throw HttpException(response)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val lifecycle = subscriber.indicator?.publishSubject
        if (lifecycle != null) {
            // takeUntil completes the stream on DESTROY, so onCompleted still dismisses the dialog
            // and a result that arrives later is dropped.
            observable = observable.takeUntil(lifecycle.filter { it == ActivityLifeCircleEvent.DESTROY })
        }
        observable.subscribe(subscriber)
    }
}
