@file:JvmName("QuWaveViewKt")

package cn.dralatia.filoink.widget.waveview
