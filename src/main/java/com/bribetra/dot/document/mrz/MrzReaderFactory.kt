/*
 * Assembles a working MrzReader from concrete parts: a text recognizer built from two models read
 * from raw resources, a LinesDocumentTypeResolver, and a parser that holds one sub-parser per
 * TravelDocumentType. The create method builds all of these from the configuration's Context,
 * while createNoopInstance returns a NoOpMrzReader that needs no context.
 */
package com.bribetra.dot.document.mrz

import android.content.Context
import com.bribetra.dot.autocapture.ui.DefaultMrzReader
import com.bribetra.dot.autocapture.ui.DocumentImageCropper
import com.bribetra.dot.autocapture.ui.LinesDocumentTypeResolver
import com.bribetra.dot.autocapture.ui.MrzParser
import com.bribetra.dot.autocapture.ui.MrzParserAdapter
import com.bribetra.dot.autocapture.ui.NoOpMrzReader
import com.bribetra.dot.autocapture.ui.SamDocumentAdapter
import com.bribetra.dot.mrzreader.SamModelLoader
import com.bribetra.dot.autocapture.ui.SamMrzTextRecognizer
import com.bribetra.dot.autocapture.ui.TextLinesReader
import com.bribetra.dot.autocapture.ui.Td1UniversalMrzParser
import com.bribetra.dot.autocapture.ui.Td2UniversalMrzParser
import com.bribetra.dot.autocapture.ui.UniversalTravelDocumentMrzParser
import com.bribetra.dot.core.io.RawResourceReader
import com.bribetra.dot.mrzparser.td1.DefaultTd1MrzParser
import com.bribetra.dot.mrzparser.td2.DefaultTd2MrzParser
import com.bribetra.dot.mrzparser.td3.DefaultTd3MrzParser
import com.bribetra.sam.ocr.connector.document.SamDocument
import kotlin.jvm.JvmStatic

/**
 * Factory for all [MrzReader] implementations.
 */
object MrzReaderFactory {

    private fun createMrzTextRecognizer(context: Context): TextLinesReader {
        val rawResourceReader = RawResourceReader(context.resources)
        val assetsModelLoader = SamModelLoader(rawResourceReader)

        // Both models come from a SamModelLoader backed by the Context's raw resources.
        val lineOcrFeatureModel = assetsModelLoader.featureModel()
        val lineOcrSequencerModel = assetsModelLoader.sequencerModel()
        val samDocument = SamDocument.getInstance("samdocument")

        // A single adapter instance is passed both to the DocumentImageCropper and to the
        // recognizer, so cropping and recognition work against the same SamDocument.
        val samDocumentAdapter = SamDocumentAdapter(samDocument)

        return SamMrzTextRecognizer(
            lineOcrFeatureModel,
            lineOcrSequencerModel,
            DocumentImageCropper(samDocumentAdapter),
            samDocumentAdapter
        )
    }

    /**
     * Creates [MrzReader] instance with provided [configuration].
     */
    @JvmStatic
    fun create(configuration: MrzReaderConfiguration): MrzReader {

        // Every call builds a new recognizer, resolver and parser, so no reader state is cached or
        // shared between readers.
        return DefaultMrzReader(
            createMrzTextRecognizer(configuration.context),
            LinesDocumentTypeResolver(),
            createMrzParser()
        )
    }

    internal fun createNoopInstance(): MrzReader {

        return NoOpMrzReader()
    }

    private fun createMrzParser(): MrzParser {

        // All three TravelDocumentType constants are mapped; TD3 wraps DefaultTd3MrzParser in
        // MrzParserAdapter, whereas TD1 and TD2 use their own universal wrappers.
        return UniversalTravelDocumentMrzParser(
            mapOf(
                TravelDocumentType.TD1 to Td1UniversalMrzParser(DefaultTd1MrzParser()),
                TravelDocumentType.TD2 to Td2UniversalMrzParser(DefaultTd2MrzParser()),
                TravelDocumentType.TD3 to MrzParserAdapter(DefaultTd3MrzParser())
            )
        )
    }
}
