package cn.dralatia.android.mvvmlite

/**
 * Value holders for the selected state properties, compared by equals in distinctUntilChanged.
 */
data class Tuple1<A>(val a: A)

data class Tuple2<A, B>(val a: A, val b: B)

data class Tuple3<A, B, C>(val a: A, val b: B, val c: C)

data class Tuple4<A, B, C, D>(val a: A, val b: B, val c: C, val d: D)
