// Working replacement of BGAQRCode's BarcodeType (cn.bingoogolapple.qrcode.core), written from this
// project's callers: which formats a scan looks for.
package cn.bingoogolapple.qrcode.core

enum class BarcodeType { ALL }
