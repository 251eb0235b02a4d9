package cn.dralatia.filoink.bizView
