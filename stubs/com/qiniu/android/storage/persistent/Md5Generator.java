// Stand-in for the Qiniu upload SDK (com.qiniu): the namer of upload records, which the stand-in's
// uploads do not write.
package com.qiniu.android.storage.persistent;

public final class Md5Generator {
}
