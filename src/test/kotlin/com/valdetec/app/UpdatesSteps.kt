package com.valdetec.app

import android.content.Context
import android.content.pm.Signature
import android.content.pm.SigningInfo
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.ReleaseApk

/**
 * The host installs the app the way a device has it: signed with the key of the stand-in's
 * releases (stubs/release-signing.p12).
 */
fun installReleaseSigner(context: Context) {
    val signers = arrayOf(Signature(ReleaseApk.certificate))
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).apply {
        @Suppress("DEPRECATION")
        signatures = signers
        signingInfo = SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(signers) }
    }
}

/*
 * Android's own APK parser and signature verifier run under Robolectric (getPackageArchiveInfo)
 * but for three native parts of a device, which these shadows give the host (robolectric.properties
 * `shadows=`): the check for an incremental file system, the memory-mapped reads of the signed
 * data, and the signers of a SigningInfo built from a parsed archive.
 */

/** The host has no incremental file system. (The real check reads FileDescriptor.fd by reflection.) */
@Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
class ShadowHostIncrementalManager {
    companion object {
        @JvmStatic @Implementation
        fun isIncrementalFileFd(fd: FileDescriptor?): Boolean = false
    }
}

/** The JVM can't wrap a mapping in Android's DirectByteBuffer: the same region is read instead. */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
class ShadowHostMappedFileDataSource {
    @RealObject lateinit var real: Any

    @Implementation
    fun feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") md: Any, offset: Long, size: Int) {
        val fd: FileDescriptor = ReflectionHelpers.getField(real, "mFd")
        val start = ReflectionHelpers.getField<Long>(real, "mFilePosition") + offset
        val buffer = ByteBuffer.allocate(size)
        val channel = FileInputStream(fd).channel
        while (buffer.hasRemaining() && channel.read(buffer, start + buffer.position()) >= 0) Unit
        buffer.flip()
        ReflectionHelpers.callInstanceMethod<Any>(md, "consume", ClassParameter.from(ByteBuffer::class.java, buffer))
    }
}

/** Robolectric's SigningInfo knows only signers set on it; one built from an archive has them in its details. */
@Implements(SigningInfo::class)
class ShadowHostSigningInfo : ShadowSigningInfo() {
    @RealObject lateinit var real: SigningInfo

    @Implementation
    override fun getApkContentsSigners(): Array<Signature>? = super.getApkContentsSigners()
        ?: ReflectionHelpers.getField<Any?>(real, "mSigningDetails")?.let { ReflectionHelpers.callInstanceMethod<Array<Signature>?>(it, "getSignatures") }
}
