/*
 * Shorthand operators that apply thread switching to Observable, Single and Completable streams
 * through compose, so they can be chained inline.
 */
package cn.dralatia.android.utillib

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

////////////////////////////////////////////////////////////////
// RxJava Extensions

fun <T> Observable<T>.subscribeOnIO() =
  compose { it.subscribeOn(Schedulers.io()) }

fun <T> Single<T>.subscribeOnIO() =
  compose { it.subscribeOn(Schedulers.io()) }

fun <T> Observable<T>.observeOnMain() =
  compose { it.observeOn(AndroidSchedulers.mainThread()) }

fun <T> Single<T>.observeOnMain() =
  compose { it.observeOn(AndroidSchedulers.mainThread()) }

/**
 * subscribeOn moves the upstream subscription work onto the io pool, and observeOn then delivers
 * each item to subscribers on the Android main thread.
 */
fun <T> Observable<T>.io2main() =
  compose { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

fun <T> Single<T>.io2main() =
  compose { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

fun <T> Completable.io2main() =
  compose { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
