/*
 * Replacement of the app's backend, written from the client's side: runs it alone.
 * Usage: backend.MainKt [port], or -Dbackend.port=N; port 18080 by default (the app's BASE_URL).
 */
package backend

fun main(args: Array<String>) {
    val backend = Backend().start((args.firstOrNull() ?: System.getProperty("backend.port"))?.toIntOrNull() ?: 18080)
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    Thread.currentThread().join()
}
