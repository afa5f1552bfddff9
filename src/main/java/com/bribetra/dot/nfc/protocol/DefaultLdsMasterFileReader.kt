/*
 * Reads the elementary files of the card's LDS1 application into memory, one after another in
 * argument order, and wraps them in an LdsMasterFile. Each file is opened through the passport
 * service adapter, drained into a byte array and closed. A card error becomes an empty file or
 * null, while any other error aborts the whole read.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.core.Logger
import com.bribetra.dot.core.io.DefaultInputStreamToBytesReader
import com.bribetra.dot.core.io.InputStreamToBytesReader
import com.bribetra.dot.nfc.lds.Lds1ElementaryFile
import com.bribetra.dot.nfc.lds.Lds1eMrtdApplication
import com.bribetra.dot.nfc.lds.LdsMasterFile
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.PassportService

private val logTag = "dot-nfc:".plus(DefaultLdsMasterFileReader::class.java.simpleName)

internal class DefaultLdsMasterFileReader constructor(
    private val passportServiceAdapter: DefaultPassportServiceAdapter,
    inputStreamToBytesReader: DefaultInputStreamToBytesReader
) : LdsMasterFileReader {

    private val inputStreamToBytesReader: InputStreamToBytesReader = inputStreamToBytesReader

    override fun read(): LdsMasterFile {
        // EF.COM, EF.SOD, DG1 and DG2 are required, and a null from any of them throws
        // NullPointerException via !!. DG3 to DG16 may be null, and DG6 is not requested.
        val lds1eMrtdApplication = Lds1eMrtdApplication(
            readElementaryFile(PassportService.EF_COM)!!, readElementaryFile(PassportService.EF_SOD)!!,
            readElementaryFile(PassportService.EF_DG1)!!, readElementaryFile(PassportService.EF_DG2)!!,
            readElementaryFile(PassportService.EF_DG3), readElementaryFile(PassportService.EF_DG4), readElementaryFile(PassportService.EF_DG5),
            readElementaryFile(PassportService.EF_DG7), readElementaryFile(PassportService.EF_DG8), readElementaryFile(PassportService.EF_DG9),
            readElementaryFile(PassportService.EF_DG10), readElementaryFile(PassportService.EF_DG11), readElementaryFile(PassportService.EF_DG12),
            readElementaryFile(PassportService.EF_DG13), readElementaryFile(PassportService.EF_DG14), readElementaryFile(PassportService.EF_DG15),
            readElementaryFile(PassportService.EF_DG16)
        )
        return LdsMasterFile(lds1eMrtdApplication)
    }

    private fun readElementaryFile(fid: Short): Lds1ElementaryFile? {
        return try {
            // use closes the card stream even when reading the bytes throws.
            passportServiceAdapter.openFile(fid).use {
                val bytes = inputStreamToBytesReader.read(it)
                Lds1ElementaryFile(bytes)
            }
        } catch (e: CardServiceException) {
            handleFileReadError(fid, e)
        } catch (e: Exception) {
            // Anything other than a card error, such as an I/O failure, is wrapped so that it
            // stops read() instead of marking one file absent.
            throw RuntimeException("Unable to read LDS1 elementary file: ".plus(fid), e)
        }
    }

    companion object {
        /**
         * With this rule, a denied read of a required file still passes the !! checks in read().
         * Other status words give null and fail them.
         */
        private fun handleFileReadError(fid: Short, e: CardServiceException): Lds1ElementaryFile? {
            Logger.w(logTag, "Unable to read LDS1 elementary file: ".plus(fid), e)
            // 0x6982 (security status not satisfied): the file is present but its content is not readable
            return if (e.sw.toShort() == 0x6982.toShort()) Lds1ElementaryFile() else null
        }
    }
}
