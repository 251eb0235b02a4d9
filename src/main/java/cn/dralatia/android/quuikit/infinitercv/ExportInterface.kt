package cn.dralatia.android.quuikit.infinitercv
