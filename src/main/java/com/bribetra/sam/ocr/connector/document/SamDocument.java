/*
 * Wraps a native document-processing library, loaded through JNA, behind one lazily created
 * instance that all callers share. Most public methods check their arguments, turn Java images,
 * templates and models into native structures or buffers, and call the library adapter. They then
 * build result objects from the filled output references, mostly dividing integer "millis" values
 * by 1000. Native document models and matching sessions opened inside a call are released in
 * finally or catch blocks. The exception is the model returned by createDocumentModel, which the
 * caller owns until finalizeDocumentModel. Adapter failures reach callers as SamException.
 */
package com.bribetra.sam.ocr.connector.document;

import com.bribetra.sam.ocr.connector.LoggerSeverity;
import com.bribetra.sam.ocr.connector.SamCommon;
import com.bribetra.sam.ocr.connector.SamException;
import com.bribetra.sam.ocr.connector.dto.Image;
import com.bribetra.sam.ocr.connector.dto.ImageParameters;
import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.dto.Rectangle;
import com.bribetra.sam.ocr.connector.dto.Version;
import com.bribetra.sam.ocr.connector.image.ImageRotation;
import com.bribetra.sam.ocr.connector.image.RawImageConverter;
import com.bribetra.sam.ocr.connector.image.SamColorImageConverter;
import com.bribetra.sam.ocr.connector.jnawrapper.SamCommonLibraryAdapter;
import com.bribetra.sam.ocr.connector.jnawrapper.SamJnaWrapperException;
import com.bribetra.sam.ocr.connector.jnawrapper.document.SamDocumentLibrary;
import com.bribetra.sam.ocr.connector.jnawrapper.document.SamDocumentLibraryAdapter;
import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Document processing library.
 */
public final class SamDocument
{

    /**
     * Used only to log failures while releasing native document models in the two template
     * builders, so such a failure never replaces the builder's own result or exception.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SamDocument.class);

    /**
     * Name handed to JNA's Native.load by the overloads that take no library name; JNA maps it to
     * the platform file name, for example libsam.so on Linux or sam.dll on Windows.
     */
    private static final String DEFAULT_LIBRARY_NAME = "sam";

    /**
     * Maximum size of the prepared template for alignment
     */
    private static final int MAX_ALIGN_TEMPLATE_SIZE = 1 << 20;

    /**
     * Maximum size of the prepared template for matching
     */
    private static final int MAX_MATCH_TEMPLATE_SIZE = 1 << 20;

    /**
     * Default image width for prepared document models
     */
    public static final int DEFAULT_DOCUMENT_WIDTH = 1200;

    /**
     * Matching option that will be used in matching operations
     */
    private static final int SAM_MATCHING_OPTION_IDENTIFICATION = 1;

    /**
     * Holds the one shared instance. It is volatile so that the unsynchronized first null check in
     * getInstance sees a fully built object once another thread has published it.
     */
    private static volatile SamDocument INSTANCE;

    /**
     * When true, detectDocument and matchDocument attach DebugInfo built from native image
     * buffers; matchDocument then also fetches the matching image, which costs two extra native
     * calls and a pixel buffer allocation.
     */
    private final boolean debug;

    /**
     * Route for every native document call in this class; each public caller converts the
     * SamJnaWrapperException it throws into SamException.
     */
    private final SamDocumentLibraryAdapter samDocumentLibraryAdapter;

    /**
     * Receives the image conversion and cropping calls; createInstance builds it over the same
     * loaded library object as the document adapter.
     */
    private final SamCommon samCommon;

    /**
     * Private, so instances come only from createInstance, reached through getInstance; that keeps
     * one loaded library and one initialized native state behind the shared instance.
     */
    private SamDocument(
    		final SamDocumentLibraryAdapter samDocumentLibraryAdapter,
    		final SamCommon samCommon,
            final boolean debug
    )
    {
        this.samDocumentLibraryAdapter = samDocumentLibraryAdapter;
        this.samCommon = samCommon;
        this.debug = debug;
    }

    /**
     * Returns the shared instance of the library, initializing it on first use.
     *
     * @return the <code>SamDocument</code> instance.
     */
    public static SamDocument getInstance()
    {
        // Uses the default library name, debug off and logger severity NONE. Once the instance
        // exists, these values, like the arguments of any later getInstance call, have no effect.
        return getInstance(DEFAULT_LIBRARY_NAME);
    }

    /**
     * Loads the named library with debug off and severity NONE; the logger library name reaches
     * samSetLogger as null.
     */
    public static SamDocument getInstance(final String libraryName)
    {
        return getInstance(libraryName, false, LoggerSeverity.NONE);
    }

    /**
     * Returns the shared instance of the library, initializing it on first use.
     *
     * @param debug for enriching result with additional information for
     * debugging
     * @param severity set SAM logger severity
     * @return the <code>SamDocument</code> instance.
     */
    public static SamDocument getInstance(
    		final boolean debug,
    		final LoggerSeverity severity
    )
    {
        // Passes the default library name; debug and severity only take effect if this call is the
        // one that creates the instance.
        return getInstance(DEFAULT_LIBRARY_NAME, debug, severity);
    }

    /**
     * Like the debug and severity overload, but also forwards a logger library name to
     * samSetLogger when the instance is first created.
     */
    public static SamDocument getInstance(
    		final boolean debug,
    		final LoggerSeverity severity,
    		final String loggerLibName
    )
    {
        return getInstance(DEFAULT_LIBRARY_NAME, debug, severity, loggerLibName);
    }

    public static SamDocument getInstance(
    		final String libraryName,
    		final boolean debug,
    		final LoggerSeverity severity
    )
    {
        // The null logger library name is passed through unchanged to samSetLogger.
        return getInstance(libraryName, debug, severity, null);
    }

    /**
     * Returns the shared instance of the library, initializing it on first use.
     *
     * @param libraryName SAM library name
     * @param debug for enriching result with additional information for
     * debugging
     * @param severity set SAM logger severity
     * @return the <code>SamDocument</code> instance.
     */
    public static SamDocument getInstance(
    		final String libraryName,
    		final boolean debug,
    		final LoggerSeverity severity,
    		final String loggerLibName)
    {
        // Double-checked locking: the outer check skips the class lock once the instance is
        // published, and the inner check stops two threads that both saw null from loading and
        // initializing the library twice.
        if (INSTANCE == null)
        {
            synchronized (SamDocument.class)
            {
                if (INSTANCE == null)
                {
                    // The library is loaded and wrapped here. The new object stays local and is
                    // published only after samInit and samSetLogger have both succeeded.
                    final SamDocument document = createInstance(libraryName, debug);

                    try
                    {
                        // samInit runs before the logger is configured. If either call fails,
                        // SamException propagates and INSTANCE stays null, so the next getInstance
                        // call starts over and loads the library again.
                        document.samDocumentLibraryAdapter.samInit();
                        // A null severity falls back to LoggerSeverity.NONE, so samSetLogger runs
                        // exactly once whenever samInit succeeds.
                        if (severity != null)
                        {
                            document.samDocumentLibraryAdapter.samSetLogger(
                                loggerLibName,
                                severity.getValue()
                            );
                        }
                        else
                        {
                            document.samDocumentLibraryAdapter.samSetLogger(
                                loggerLibName,
                                LoggerSeverity.NONE.getValue()
                            );
                        }
                    }
                    catch (final SamJnaWrapperException e)
                    {
                        throw new SamException(e);
                    }

                    // Assigned last and inside the lock, so threads reading the volatile field see
                    // an instance whose native initialization has completed.
                    INSTANCE = document;
                }
            }
        }

        return INSTANCE;
    }

    private static SamDocument createInstance(final String libraryName,
                                              final boolean debug) {
        // Native.load binds the SamDocumentLibrary interface to the shared library. The same
        // library object backs both the document adapter and the common adapter, so both call into
        // one loaded library.
        final SamDocumentLibrary library = Native.load(libraryName, SamDocumentLibrary.class);
        final SamDocumentLibraryAdapter documentAdapter = new SamDocumentLibraryAdapter(library);
        final SamCommonLibraryAdapter commonAdapter = new SamCommonLibraryAdapter(library);
        final SamCommon common = new SamCommon(commonAdapter);

        return new SamDocument(documentAdapter, common, debug);
    }

    /**
     * Converts the image from {@link Image} to {@link RawImage} format.
     *
     * @param image image to convert
     * @param rotation applies rotation for converted image. Applies in case that
     * image has embedded orientation which is loaded and processed according to
     * the header information
     * @param useHeaderOrientation applies image orientation <code>true</code> or
     * not <code>false</code>
     * @return the converted <code>RawImage</code> instance.
     */
    public RawImage convertToRawImage(
    		final Image image,
    		final ImageRotation rotation,
    		final boolean useHeaderOrientation
    )
    {
        // Delegates unchanged to SamCommon; this method itself checks no arguments.
        return this.samCommon.convertToRawImage(image, rotation, useHeaderOrientation);
    }

    /**
     * Creates templates from an image with defined regions of interest (ROI) of
     * a document for alignment and machine-readable elements.
     *
     * @param documentMetadata optional metadata that identify the document and
     * define ROI
     * @param referenceDocumentImage reference document image
     * @param alternativeReferenceDocumentImages alternative reference document
     * images
     * @return {@link Templates} instance
     */
    public Templates createTemplates(
    		final DocumentMetadata documentMetadata,
    		final RawImage referenceDocumentImage,
    		final List<RawImage> alternativeReferenceDocumentImages
    )
    {
        // Both images are checked before any native model is created. documentMetadata alone may
        // be null, which produces templates with a null id and no ROI, properties or models.
        if (referenceDocumentImage == null)
        {
            throw new IllegalArgumentException("'referenceDocumentImage' must not be null");
        }

        if (alternativeReferenceDocumentImages == null)
        {
            throw new IllegalArgumentException("'alternativeReferenceDocumentImages' must not be null");
        }

        // The reference image's template is added first and the alternatives follow in list order,
        // so index 0 of the matching list belongs to the reference image. For example, two
        // alternatives give three matching templates at indices 0, 1 and 2.
        final List<Template> matchingTemplates = new ArrayList<>();

        matchingTemplates.add(
            createMatchingTemplate(documentMetadata, referenceDocumentImage)
        );

        // Each alternative prepares and finalizes its own native model. If any one fails,
        // SamException propagates and the templates already built are discarded with the list.
        alternativeReferenceDocumentImages.forEach(
            alternativeReferenceDocumentImage ->
            {
                matchingTemplates.add(
                    createMatchingTemplate(documentMetadata, alternativeReferenceDocumentImage)
                );
            }
        );

        // Only the reference image yields an alignment template. With N alternatives, N+2 native
        // models are prepared and finalized in total: N+1 for matching and one for alignment.
        return Templates.of(
        		matchingTemplates,
                createAlignmentTemplate(documentMetadata, referenceDocumentImage)
        );
    }

    /**
     * Creates a single template from an image with defined regions of interest
     * (ROI) of a document for machine-readable elements.
     *
     * @param documentMetadata optional metadata that identify the document and
     * define ROI
     * @param documentImage reference document image
     * @return {@link Template}
     */
    private Template createMatchingTemplate(
    		final DocumentMetadata documentMetadata,
    		final RawImage documentImage
    )
    {
    	Template matchingTemplate = null;

        String id = null;

        // Declared outside the try so the finally block can release the model whichever step
        // fails. It stays null if samPrepareDocumentModel itself fails, and then nothing is
        // finalized.
        Pointer documentModelPointer = null;

        try
        {
            final PointerByReference documentModel = new PointerByReference();

            // Prepares a fresh native model at DEFAULT_DOCUMENT_WIDTH; the literal third argument
            // is passed as is. The handle is read from the reference once the call returns.
            this.samDocumentLibraryAdapter.samPrepareDocumentModel(
                documentModel, 
                DEFAULT_DOCUMENT_WIDTH, 
                0
            );
            documentModelPointer = documentModel.getValue();

            // Without metadata, the id stays null and goes to the template builder as null, and no
            // properties, text models, text boxes, labels or alignment template are set on the
            // model.
            if (documentMetadata != null)
            {
                id = documentMetadata.getId();

                setDocumentMetadata(documentModelPointer, documentMetadata);
            }

            // The reference image is attached after the metadata, and the template is then built
            // from the model holding both.
            this.samDocumentLibraryAdapter.samSetDocumentReferenceImage(
            		documentModelPointer,
                    RawImageConverter.convertToSamColorImage(documentImage)
            );

            // A 1,048,576-byte native buffer receives the template. Its capacity goes along with
            // it as the limit, and the size actually written comes back in matchingTemplateSize.
            final Pointer matchingTemplatePointer = new Memory(MAX_MATCH_TEMPLATE_SIZE);

            final IntByReference matchingTemplateSize = new IntByReference();

            this.samDocumentLibraryAdapter.samCreateDocumentMatchingTemplate(
            		documentModelPointer,
                    id,
                    0,
                    MAX_MATCH_TEMPLATE_SIZE,
                    matchingTemplatePointer,
                    matchingTemplateSize
            );

            // Only the reported number of bytes is copied into the Java array; for example, a
            // reported size of 52,000 yields a 52,000-byte template, not the whole buffer.
            matchingTemplate = Template.of(
                matchingTemplatePointer.getByteArray(0L, matchingTemplateSize.getValue())
            );
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
        finally
        {
            // Runs only when a model handle was obtained. Errors here are logged, not thrown, so a
            // finished template is still returned and an earlier SamException is not replaced.
            if (documentModelPointer != null)
            {
                try
                {
                    this.samDocumentLibraryAdapter.samFinalizeDocumentModel(documentModelPointer);
                }
                catch (final Exception e)
                {
                    LOG.error("The error occurred during finalization of the model.", e);
                }
            }
        }

        return matchingTemplate;
    }

    /**
     * Creates a single template from an image with defined regions of interest
     * (ROI) of a document for alignment.
     *
     * @param documentMetadata optional metadata that identify the document and
     * define ROI
     * @param documentImage reference document image
     * @return {@link Template}
     */
    private Template createAlignmentTemplate(
    		final DocumentMetadata documentMetadata,
    		final RawImage documentImage
    )
    {
    	Template alignmentTemplate = null;

        String id = null;

        // Follows the same sequence as createMatchingTemplate: prepare a model, apply optional
        // metadata, set the reference image, build into a 1,048,576-byte buffer, copy out the
        // reported bytes, and finalize in finally.
        Pointer documentModel = null;

        try
        {
            final PointerByReference documentModelRef = new PointerByReference();

            this.samDocumentLibraryAdapter.samPrepareDocumentModel(
                documentModelRef,
                DEFAULT_DOCUMENT_WIDTH,
                0
            );
            documentModel = documentModelRef.getValue();

            if (documentMetadata != null)
            {
                id = documentMetadata.getId();

                setDocumentMetadata(documentModel, documentMetadata);
            }

            this.samDocumentLibraryAdapter.samSetDocumentReferenceImage(
                documentModel,
                RawImageConverter.convertToSamColorImage(documentImage)
            );

            final Pointer alignmentTemplatePointer = new Memory(MAX_ALIGN_TEMPLATE_SIZE);

            final IntByReference alignmentTemplateSize = new IntByReference();

            // In createTemplates this builder runs once, for the reference image only, so each
            // Templates result holds one alignment template.
            this.samDocumentLibraryAdapter.samCreateDocumentAlignmentTemplate(
                documentModel,
                id,
                0,
                MAX_ALIGN_TEMPLATE_SIZE,
                alignmentTemplatePointer,
                alignmentTemplateSize
            );

            alignmentTemplate = Template.of(
            		alignmentTemplatePointer.getByteArray(0L, alignmentTemplateSize.getValue())
            );
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
        finally
        {
            // Same rule as in the matching builder: the model is finalized only if it was
            // prepared, and a finalization failure is logged, never thrown.
            if (documentModel != null)
            {
                try
                {
                    this.samDocumentLibraryAdapter.samFinalizeDocumentModel(documentModel);
                }
                catch (final Exception e)
                {
                    LOG.error("The error occurred during finalization of the model.", e);
                }
            }
        }

        return alignmentTemplate;
    }

    /**
     * Cuts the input image to the determined size.
     *
     * @param rawImage input image
     * @param targetDimension desired dimensions of the image after cropping
     * @param ratio width/height aspect ratio
     * @return the cropped <code>RawImage</code> instance.
     */
    public RawImage crop(
    		final RawImage rawImage,
    		final Rectangle targetDimension,
    		final double ratio
    )
    {
        // Delegates to SamCommon; this method checks no arguments.
        return this.samCommon.crop(rawImage, targetDimension, ratio);
    }

    /**
     * Detects a document in the input image.
     *
     * @param documentImage input image
     * @param speed speed of document detection process
     * @return the {@link DetectedDocument} result.
     */
    public DetectedDocument detectDocument(
    		final RawImage documentImage,
    		final DetectDocumentSpeed speed
    )
    {
        if (documentImage == null)
        {
            throw new IllegalArgumentException("'documentImage' must not be null");
        }

        // speed is checked because its id is passed straight to the native detection call.
        if (speed == null)
        {
            throw new IllegalArgumentException("'speed' must not be null");
        }

        try
        {
            // One color image is built and reused: it goes to detection and, in debug mode, is
            // converted back into the debug RawImage.
            final SamColorImage clrImg = RawImageConverter.convertToSamColorImage(documentImage);

        	// Eight ints receive the four corners as consecutive x,y pairs, which
        	// CornerCoordinatesConverter turns into a list of points.
        	final int[] cornerPointCoordinates = new int[8];

            final IntByReference documentRatioInMillis = new IntByReference();

            final DoubleByReference confidence = new DoubleByReference();

            // The literal 1 is passed through unchanged. Outputs are the corner array, the
            // document aspect ratio in thousandths and a confidence as a double.
            this.samDocumentLibraryAdapter.samDetectDocumentC(
                clrImg,
                speed.getId(),
                1,
                cornerPointCoordinates,
                documentRatioInMillis,
                confidence
            );

            // The ratio arrives in thousandths, so 1586 becomes 1.586. The confidence is used as
            // returned, with no scaling.
            final CardCorners cardCorners =
            		CardCorners.of(
            				CornerCoordinatesConverter.convertToPoints(cornerPointCoordinates),
            				documentRatioInMillis.getValue() / 1000.0
        		);

            // The two branches differ only in debug info; confidence and corners are the same in
            // both.
            if (this.debug)
            {
                final DetectedDocument.DebugInfo debugInfo = DetectedDocument.DebugInfo.of(
                    SamColorImageConverter.convertToRawImage(clrImg)
                );

                return DetectedDocument.of(confidence.getValue(), cardCorners, debugInfo);
            }
            else
            {
                return DetectedDocument.of(confidence.getValue(), cardCorners, null);
            }
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Finds the best matching candidates to the supplied document model.
     *
     * @param documentModel document model that is used for find operation
     * @param galleryMatchingTemplates matching templates to search in
     * @param maxResults maximal count of results
     * @return the list of {@link FindResult}.
     */
    public List<FindResult> find(
    		final DocumentModel documentModel,
    		final List<Template> galleryMatchingTemplates,
    		final int maxResults
    )
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        if (galleryMatchingTemplates == null)
        {
            throw new IllegalArgumentException("'galleryMatchingTemplates' must not be null");
        }

        // An empty gallery is rejected here, before any native handle exists.
        if (galleryMatchingTemplates.isEmpty())
        {
            throw new IllegalArgumentException("'galleryMatchingTemplates' must not be empty");
        }

        Pointer matching = null;

        try
        {
            final Pointer model = documentModel.getModel();

            final PointerByReference matchingRef = new PointerByReference();

            // Opens a native matching session over the model with the literal option 1. The handle
            // has to be released with samFinalizeMatching, which the finally block does.
            this.samDocumentLibraryAdapter.samPrepareMatchingC(
                model,
                1,
                matchingRef
            );

            // Assigned only after preparation succeeds, so the finally block never tries to
            // release a session that was not returned.
            matching = matchingRef.getValue();

            // init gallery matching images
            final ByteByReference[] galleryMatchingImages = galleryMatchingTemplates.stream().map(
                template ->
                {
                    // Each template's bytes are copied into a native buffer of exactly their
                    // length. The ByteByReference is pointed at that buffer instead of holding one
                    // byte, so the native side receives one pointer per template, in gallery
                    // order, and the array keeps each buffer referenced during samFind.
                    final int templateSize = template.getBytes().length;

                    final Pointer templateMemory = new Memory(templateSize);

                    templateMemory.write(
                    	0L, 
                    	template.getBytes(), 
                    	0, 
                    	template.getBytes().length
                    );

                    final ByteByReference byteByReference = new ByteByReference();
                    byteByReference.setPointer(templateMemory);

                    return byteByReference;
                }
            ).toArray(ByteByReference[]::new);

            // templateCount equals the gallery size. The rotation angle of 360 and the minimum
            // score of 0 are fixed for every call.
            final int templateCount = galleryMatchingImages.length;
            final int rotationAngle = 360; // 360 for whole rotation
            final int minScore = 0;
            // Both output arrays are sized by maxResults, and the library writes template indices
            // and scores in thousandths into them. A negative maxResults throws
            // NegativeArraySizeException here, after the session is open; finally still releases
            // it.
            final int[] resultTemplates = new int[maxResults];
            final int[] resultScores = new int[maxResults];

            this.samDocumentLibraryAdapter.samFind(
            	matching,
            	galleryMatchingImages,
            	templateCount,
            	rotationAngle,
            	minScore,
            	resultTemplates,
            	resultScores,
            	maxResults
            );

            final List<FindResult> findResults = new ArrayList<>();

            int foundCount = 0;

            // Collection stops at maxResults or at the first negative template index, whichever
            // comes first. The bound is tested first, so maxResults 0 returns an empty list
            // without reading the arrays. For example, maxResults 3 with indices [4, 1, -1] and
            // scores [812, 640, 0] gives two results scored 0.812 and 0.64.
            while (foundCount < maxResults && resultTemplates[foundCount] >= 0)
            {
                findResults.add(
                    FindResult.of(resultTemplates[foundCount], resultScores[foundCount] / 1000.0)
                );

                foundCount++;
            }

            return findResults;
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
        finally
        {
            // Releases the matching session on every path once it was prepared, including after a
            // SamException.
            if (matching != null)
            {
                this.samDocumentLibraryAdapter.samFinalizeMatching(matching);
            }
        }
    }

    /**
     * Gets document image parameters.
     *
     * @param rawImage input image
     * @return the {@link ImageParameters} instance.
     */
    public ImageParameters getDocumentImageParameters(final RawImage rawImage)
    {
        if (rawImage == null)
        {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }

        try
        {
            // The input is converted to the native color image layout that the parameter call
            // reads.
            final SamColorImage clrImg = RawImageConverter.convertToSamColorImage(rawImage);

            final IntByReference documentRatioInMillis = new IntByReference();

            final IntByReference resolutionInDpiX = new IntByReference();

            final IntByReference resolutionInDpiY = new IntByReference();

            // The last argument is passed as null. All three outputs come back in thousandths.
            this.samDocumentLibraryAdapter.samGetDocumentImageParameters(
            	clrImg,
            	documentRatioInMillis,
            	resolutionInDpiX,
            	resolutionInDpiY,
                null
            );

            // Each value is divided by 1000; for example, 1420 gives a ratio of 1.42 and 300000
            // gives 300.0 dpi.
            return ImageParameters.of(
            	documentRatioInMillis.getValue() / 1000.0,
            	resolutionInDpiX.getValue() / 1000.0,
            	resolutionInDpiY.getValue() / 1000.0
            );
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Return <code>Version</code> of the library.
     *
     * @return the {@link Version}.
     */
    public Version getVersion()
    {
        try
        {
            final IntByReference major = new IntByReference();
            final IntByReference minor = new IntByReference();
            final IntByReference revision = new IntByReference();

            // One call fills all three ints, which go into Version in major, minor, revision
            // order.
            this.samDocumentLibraryAdapter.samGetVersion(major, minor, revision);

            return new Version(
            	major.getValue(),
            	minor.getValue(),
            	revision.getValue()
            );
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Locates the document in the reference image. It calculates the optimal
     * transform matrix of the reference image and aligns the reference document
     * to the target image.
     *
     * @param documentModel document model that is used for matching
     * @param galleryAlignmentTemplates alignment templates to search in
     * @param galleryMatchingTemplates matching templates to search in
     * @return {@link MatchDocumentResult}
     */
    public MatchDocumentResult matchDocument(
    		final DocumentModel documentModel,
    		final List<Template> galleryAlignmentTemplates,
    		final List<Template> galleryMatchingTemplates
    )
    {
        // All inputs are checked before the session opens; both galleries must be non-null and
        // non-empty.
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        if (galleryAlignmentTemplates == null)
        {
            throw new IllegalArgumentException("'galleryAlignmentTemplates' must not be null");
        }

        if (galleryAlignmentTemplates.isEmpty())
        {
            throw new IllegalArgumentException("'galleryAlignmentTemplates' must not be empty");
        }

        if (galleryMatchingTemplates == null)
        {
            throw new IllegalArgumentException("'galleryMatchingTemplates' must not be null");
        }

        if (galleryMatchingTemplates.isEmpty())
        {
            throw new IllegalArgumentException("'galleryMatchingTemplates' must not be empty");
        }

        Pointer matching = null;

        try
        {
            final Pointer modelPointer = documentModel.getModel();

            final PointerByReference matchingPointer = new PointerByReference();

            // Opens the session with the identification option. The handle stays in
            // matchingPointer until it is read into matching further down.
            this.samDocumentLibraryAdapter.samPrepareMatchingC(
            		modelPointer,
                    SAM_MATCHING_OPTION_IDENTIFICATION,
                    matchingPointer
            );

            // Two-call pattern: the first call, with no pixel buffer attached, is relied on to
            // fill width and height. The buffer is then sized at 4 bytes per pixel and attached,
            // and the second call writes the pixels into it.
            SamColorImage matchingImage = new SamColorImage();
            this.samDocumentLibraryAdapter.samGetDocumentAlignmentImage(
                modelPointer,
                matchingImage
            );

            Pointer imgMem = new Memory(matchingImage.width * matchingImage.height * 4L);
            matchingImage.imageArray = imgMem;
            this.samDocumentLibraryAdapter.samGetDocumentAlignmentImage(
                modelPointer,
                matchingImage
            );

            matching = matchingPointer.getValue();

            // init gallery matching images
            final ByteByReference[] galleryAlignmentRefTemplates =
            		TemplateToReferenceConverter.convertTemplatesToReferenceArray(galleryAlignmentTemplates);

            // Both galleries become native template reference arrays in list order.
            // alignmentTemplateId from the match is later used as a position in the alignment
            // array.
            final ByteByReference[] galleryMatchingRefTemplates =
            		TemplateToReferenceConverter.convertTemplatesToReferenceArray(galleryMatchingTemplates);

            final IntByReference alignmentTemplateId = new IntByReference();
            final IntByReference rotationInMillis = new IntByReference();
            final IntByReference documentScoreInMillis = new IntByReference();
            final IntByReference matchingScoreInMillis = new IntByReference();

            final int[] cornerPointCoordinates = new int[8];

            // The count passed is the alignment gallery's length. The rotation angle of 180 and
            // the minimum score of 0 are fixed for every call.
            final int templateCount = galleryAlignmentRefTemplates.length;
            final int rotationAngle = 180; // 360 for whole rotation
            final int minScore = 0;

            // Fills the chosen alignment template index, the rotation and the scores in
            // thousandths, and eight matched corner coordinates as x,y pairs.
            this.samDocumentLibraryAdapter.samMatchDocument(
                matchingImage,
                matching,
                galleryAlignmentRefTemplates,
                galleryMatchingRefTemplates,
                templateCount,
                rotationAngle,
                minScore,
                rotationInMillis,
                alignmentTemplateId,
                matchingScoreInMillis,
                documentScoreInMillis,
                cornerPointCoordinates
            );

            final DoubleByReference aspectRatio = new DoubleByReference();
            // Requires a model that carries its DetectedDocument, as those built by
            // createDocumentModel do. Its corners and ratio feed the corner mapping below.
            DetectedDocument detectedDocument = documentModel.getDetectedDocument();
            int[] srcDocumentPointList = CornerCoordinatesConverter.convertToCoordinates
                    (detectedDocument.getCardCorners().getCornerPointList());
            int[] resultPointList = new int[8];
            // Combines the probe image's width and height, the detected corners and ratio, and the
            // matched corners into resultPointList, which becomes the result's points. The
            // unmapped matched corners appear only in debug info.
            this.samDocumentLibraryAdapter.samGetDocumentImageCornerPoints(
                    documentModel.getImage().getWidth(), documentModel.getImage().getHeight(),
                        srcDocumentPointList, detectedDocument.getDocumentRatio(), cornerPointCoordinates, resultPointList);

            // The aspect ratio is read from the alignment template the library picked, so
            // alignmentTemplateId has to be a valid position in galleryAlignmentRefTemplates.
            this.samDocumentLibraryAdapter.samGetAlignmentTemplateAspectRatio(
                    galleryAlignmentRefTemplates[alignmentTemplateId.getValue()].getPointer(),
                    aspectRatio
            );

            List<Point> points = CornerCoordinatesConverter
                    .convertToPoints(resultPointList);

            // Both values arrive in thousandths; for example, 90000 becomes a rotation of 90.0 and
            // 734 becomes a score of 0.734.
            double rotation = rotationInMillis.getValue() / 1000.0;
            double score = matchingScoreInMillis.getValue() / 1000.0;

            if (this.debug)
            {
                // Debug only: fetches the matching image with the same two-call pattern used for
                // the alignment image, first for its size and then for its pixels.
                SamColorImage matching2Image = new SamColorImage();
                this.samDocumentLibraryAdapter.samGetDocumentMatchingImage(
                        modelPointer,
                        matching2Image
                );

                Pointer imgMem2 = new Memory(matching2Image.width * matching2Image.height * 4L);
                matching2Image.imageArray = imgMem2;
                this.samDocumentLibraryAdapter.samGetDocumentMatchingImage(
                        modelPointer,
                        matching2Image
                );

                // Debug info holds the matching image, the alignment image and the matched corners
                // as the library returned them, before they are mapped to the probe image.
                final MatchDocumentResult.DebugInfo debugInfo = MatchDocumentResult.DebugInfo.of(
                        SamColorImageConverter.convertToRawImage(matching2Image),
                    SamColorImageConverter.convertToRawImage(matchingImage),
                    CornerCoordinatesConverter.convertToPoints(cornerPointCoordinates)
                );

                return MatchDocumentResult.of(
                        alignmentTemplateId.getValue(),
                        points,
                        rotation,
                        aspectRatio.getValue(),
                    score,
                    debugInfo
                );
            }
            else
            {
                return MatchDocumentResult.of(
                        alignmentTemplateId.getValue(),
                        points,
                        rotation,
                        aspectRatio.getValue(),
                    score,
                    null
                );
            }
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
        finally
        {
            if (matching != null)
            {
                this.samDocumentLibraryAdapter.samFinalizeMatching(matching);
            }
        }
    }

    /**
     * Extracts the physical text from the supplied <code>RawImage</code> by
     * combining <code>FeatureModel</code> and <code>SequencerModel</code>.
     *
     * @param rawImage input image
     * @param maxRotation maximum allowed text rotation value (0 - 10)
     * @param featureModel feature model used for text recognition
     * @param sequencerModel sequencer model used for text recognition
     * @param maxRowsCount maximum allowed text rows count
     * @param maxCharsPerRowCount maximum allowed characters per text row count
     * @return the {@link RecognizedText} instance.
     */
    public RecognizedText recognizeText(
    		final RawImage rawImage,
    		final int maxRotation,
    		final FeatureModel featureModel,
    		final SequencerModel sequencerModel,
    		final int maxRowsCount,
    		final int maxCharsPerRowCount
    )
    {
        if (rawImage == null)
        {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }

        // The accepted range is 0 to 10 inclusive, so 11 or -1 are rejected before any conversion.
        if (maxRotation > 10 || maxRotation < 0)
        {
            throw new IllegalArgumentException("'maxRotation' must be between 0 and 10");
        }

        if (featureModel == null)
        {
            throw new IllegalArgumentException("'featureModel' must not be null");
        }

        if (sequencerModel == null)
        {
            throw new IllegalArgumentException("'sequencerModel' must not be null");
        }

        // Both counts size Java output arrays and the native text buffer, so zero and negative
        // values are rejected.
        if (maxRowsCount <= 0)
        {
            throw new IllegalArgumentException("'maxRowsCount' must be greater than 0");
        }

        if (maxCharsPerRowCount <= 0)
        {
            throw new IllegalArgumentException("'maxCharactersCount' must be greater than 0");
        }

        return recognizeTextSafely(
        	rawImage,
        	maxRotation,
        	featureModel,
        	sequencerModel,
        	maxRowsCount,
        	maxCharsPerRowCount
        );
    }

    /**
     * Keeps exception translation apart from the native work: every SamJnaWrapperException from
     * recognizeTextInternal becomes SamException.
     */
    private RecognizedText recognizeTextSafely(
    		final RawImage rawImage,
    		final int maxRotation,
    		final FeatureModel featureModel,
    		final SequencerModel sequencerModel,
    		final int maxRowsCount,
    		final int maxCharsPerRowCount
    )
    {
        try
        {
            return recognizeTextInternal(rawImage, maxRotation, featureModel, sequencerModel, maxRowsCount, maxCharsPerRowCount);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    private RecognizedText recognizeTextInternal(
    		final RawImage rawImage,
    		final int maxRotation,
    		final FeatureModel featureModel,
    		final SequencerModel sequencerModel,
    		final int maxRowsCount,
    		final int maxCharsPerRowCount
    )
    {
        // The image, both models and all output buffers are prepared in Java first, so one native
        // call can fill them all.
        final SamColorImage clrImg = RawImageConverter.convertToSamColorImage(rawImage);

        final ByteByReference featureModelByteRef = featureModel.toByteReference();

        final ByteByReference sequencerModelByteRef = sequencerModel.toByteReference();

        // The text buffer holds 4 bytes per character plus a terminator; for example, 30
        // characters give 121 bytes.
        final int text_mem_size = resolveTextMemorySize(maxCharsPerRowCount);

        final ByteByReference textRef = createTextReference(text_mem_size);

        // textLineIndices holds one int per row, which createRecognizedText divides by 1000 per
        // line. The position arrays hold one int per character.
        final int[] textLineIndices = new int[maxRowsCount];
        final int[] charPosX = new int[maxCharsPerRowCount];
        final int[] charPosY = new int[maxCharsPerRowCount];

        final IntByReference rowConfidenceInMillis = new IntByReference();
        final IntByReference confidence = new IntByReference();

        // The library writes UTF-8 text with newline-separated rows into the buffer, plus per-row
        // values, per-character positions and an overall confidence in thousandths.
        this.samDocumentLibraryAdapter.samRecognizeModelTextC(
            clrImg,
            maxRotation,
            featureModelByteRef,
            sequencerModelByteRef,
            maxRowsCount,
            maxCharsPerRowCount,
            textRef,
            textLineIndices,
            charPosX,
            charPosY,
            rowConfidenceInMillis,
            confidence
        );

        // The buffer size goes along so decoding reads the same number of bytes that was
        // allocated.
        return createRecognizedText(textRef, text_mem_size, charPosX, charPosY, textLineIndices, confidence);
    }

    /**
     * Points a ByteByReference at a fresh native buffer so the library writes the text there
     * instead of into a single byte; the text is read back through getPointer.
     */
    private ByteByReference createTextReference(final int size)
    {
        final Pointer textPointer = new Memory(size);

        final ByteByReference textRef = new ByteByReference();

        textRef.setPointer(textPointer);

        return textRef;
    }

    private RecognizedText createRecognizedText(
    		final ByteByReference textRef,
    		final int textMemSize,
    		final int[] charPosX,
    		final int[] charPosY,
    		final int[] textLineIndices,
    		final IntByReference confidence
     )
    {
    	// Decodes the buffer as UTF-8 up to the first zero byte.
    	final String textValue = resolveStringValueInUtf8TextReference(textRef.getPointer(), textMemSize);

        // StringUtils.split on '\n' treats runs of newlines as one separator and returns no empty
        // pieces; an empty text gives an empty array and so no lines.
        final String[] linesText = StringUtils.split(textValue, (char) 10);

        // Positions are indexed by character position in the whole text, newlines included, and
        // grouped into one list per line.
        final List<List<Point>> charsPoints = coordinatesToCharactersPoints(charPosX, charPosY, textValue);

        final List<TextLine> recognizedLines = new ArrayList<>();


        // Line i pairs the i-th text piece with textLineIndices[i] divided by 1000, a fixed 0.0
        // second value and the i-th point group. For example, "AB\nCD" gives two lines with two
        // points each.
        for (int i = 0; i < linesText.length; i++)
        {
            recognizedLines.add(
                TextLine.of(
                    linesText[i],
                    textLineIndices[i] / 1000.0,
                    0.0,
                    charsPoints.get(i)
                )
            );
        }

        return RecognizedText.of(recognizedLines, confidence.getValue() / 1000.0);
    }

    /**
     * Extracts the text from the previously detected and aligned
     * <code>DocumentModel</code> in a certain area given by &lsquo;points of
     * interest&rsquo;.
     *
     * @param documentModel document model to read the texts from
     * @param textIndices indices of text elements
     * @param maxRotation maximum allowed text rotation value (0 - 10)
     * @param maxCharsPerRowCount maximum allowed characters per text row count
     * @return the list of {@link RecognizedText}.
     */
    public List<RecognizedText> recognizeTexts(
    		final DocumentModel documentModel,
    		final List<Integer> textIndices,
    		final int maxRotation,
    		final int maxCharsPerRowCount
    )
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        if (textIndices == null)
        {
            throw new IllegalArgumentException("'textsIndices' must not be null");
        }

        if (maxRotation > 10 || maxRotation < 0)
        {
            throw new IllegalArgumentException("'maxRotation' must be between 0 and 10");
        }

        if (maxCharsPerRowCount <= 0)
        {
            throw new IllegalArgumentException("'maxCharactersCount' must be greater than 0");
        }

        try
        {
            final Pointer model = documentModel.getModel();

            // Indices are unboxed into an int array in their given order; a null element throws
            // NullPointerException here, before the native call.
            final int labelCount = textIndices.size();

            final int[] texts = new int[labelCount];

            for (int i = 0; i < labelCount; i++)
            {
                texts[i] = textIndices.get(i);
            }

            // One native text buffer per requested entry, each sized at 4 bytes per character plus
            // a terminator by resolveTextMemorySize.
            final Pointer[] recognizedLabels = new Pointer[labelCount];

            final int textMemBufferSize = resolveTextMemorySize(maxCharsPerRowCount);
            initializeTwoDimensionArray(labelCount, recognizedLabels, textMemBufferSize);

            final int[] rowConfidencesInMillis = new int[labelCount];

            final int[] textConfidencesInMillis = new int[labelCount];

            // Line scores, line extras and x and y positions each get a buffer of this size per
            // entry. All five buffer sets live only in these arrays until getRecognizedTexts has
            // read them.
            final int charPosNum = maxCharsPerRowCount * 4;
            final Pointer[] lineScoreArrays = new Pointer[labelCount];
            initializeTwoDimensionArray(labelCount, lineScoreArrays, charPosNum);

            final Pointer[] lineExtraArrays = new Pointer[labelCount];
            initializeTwoDimensionArray(labelCount, lineExtraArrays, charPosNum);

            // char position coordinate arrays
            final Pointer[] charPosXArrays = new Pointer[labelCount];
            initializeTwoDimensionArray(labelCount, charPosXArrays, charPosNum);

            final Pointer[] charPosYArrays = new Pointer[labelCount];
            initializeTwoDimensionArray(labelCount, charPosYArrays, charPosNum);

            // The literal 0 is passed as is. The library fills each entry's buffers and both
            // confidence arrays at the same position the entry has in texts.
            this.samDocumentLibraryAdapter.samGetDocumentText(
                model,
                labelCount,
                texts,
                maxRotation,
                0,
                maxCharsPerRowCount,
                recognizedLabels,
                lineScoreArrays,
                lineExtraArrays,
                charPosXArrays,
                charPosYArrays,
                textConfidencesInMillis,
                rowConfidencesInMillis
            );

            // Results come back in request order, with null where an entry's text is empty.
            return getRecognizedTexts
                    (recognizedLabels, textMemBufferSize, textConfidencesInMillis, rowConfidencesInMillis,
                    lineScoreArrays, lineExtraArrays, charPosXArrays, charPosYArrays);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Extracts the text from <code>Label</code> elements from the previously
     * detected and aligned <code>DocumentModel</code>.
     *
     * @param documentModel document model to read the labels from
     * @param labelIndices indices of label elements
     * @param maxRotation maximum allowed text rotation value (0 - 10)
     * @param maxCharsPerRowCount maximum allowed characters per text row count
     * @return the list of {@link RecognizedText}.
     */
    public List<RecognizedText> recognizeTextLabels(
    		final DocumentModel documentModel,
    		final List<Integer> labelIndices,
    		final int maxRotation,
    		final int maxCharsPerRowCount
    )
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        if (labelIndices == null)
        {
            throw new IllegalArgumentException("'textsIndices' must not be null");
        }

        if (maxRotation > 10 || maxRotation < 0)
        {
            throw new IllegalArgumentException("'maxRotation' must be between 0 and 10");
        }

        if (maxCharsPerRowCount <= 0)
        {
            throw new IllegalArgumentException("'maxCharactersCount' must be greater than 0");
        }

        try
        {
            // Same buffer layout and result handling as recognizeTexts; only the native call
            // differs, reading label elements instead of text boxes.
            final Pointer model = documentModel.getModel();

            final int labelCount = labelIndices.size();

            final int[] labels = new int[labelCount];

            for (int i = 0; i < labelCount; i++)
            {
                labels[i] = labelIndices.get(i);
            }

            final Pointer[] recognizedLabels = new Pointer[labelCount];

            final int textMemBufferSize = resolveTextMemorySize(maxCharsPerRowCount);
            initializeTwoDimensionArray(labelCount, recognizedLabels, textMemBufferSize);

            final int[] rowConfidencesInMillis = new int[labelCount];

            final int[] textConfidencesInMillis = new int[labelCount];

            final int charPosNum = maxCharsPerRowCount * 4;
            final Pointer[] lineScoreArrays = new Pointer[labelCount];
            initializeTwoDimensionArray(labelCount, lineScoreArrays, charPosNum);

            final Pointer[] lineExtraArrays = new Pointer[labelCount];
            initializeTwoDimensionArray(labelCount, lineExtraArrays, charPosNum);

            // char position coordinate arrays
            final Pointer[] charPosXArrays = new Pointer[labelCount];
            initializeTwoDimensionArray(labelCount, charPosXArrays, charPosNum);

            final Pointer[] charPosYArrays = new Pointer[labelCount];
            initializeTwoDimensionArray(labelCount, charPosYArrays, charPosNum);

            // Fills label text, line scores, extras and positions per label, indexed like labels,
            // plus per-label confidences in thousandths.
            this.samDocumentLibraryAdapter.samGetDocumentLabelText(
                model,
                labelCount,
                labels,
                maxRotation,
                0,
                maxCharsPerRowCount,
                recognizedLabels,
                lineScoreArrays,
                lineExtraArrays,
                charPosXArrays,
                charPosYArrays,
                textConfidencesInMillis,
                rowConfidencesInMillis
            );

            return getRecognizedTexts
                    (recognizedLabels, textMemBufferSize, textConfidencesInMillis, rowConfidencesInMillis,
                    lineScoreArrays, lineExtraArrays, charPosXArrays, charPosYArrays);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Turns the per-entry native buffers into RecognizedText objects, one slot per entry in the
     * order the entries were requested.
     */
    private List<RecognizedText> getRecognizedTexts(
            final Pointer[] recognizedTexts,
            final int textMemSize,
            final int[] textConfidencesInMillis,
            final int[] rowConfidencesInMillis,
            final Pointer[] lineScores,
            final Pointer[] lineExtras,
            final Pointer[] charPosX,
            final Pointer[] charPosY
    )
    {
        final List<RecognizedText> recognizedTextList = new ArrayList<>();
        // The loop length comes from the confidence array, which has one slot per requested entry,
        // the same count as every buffer array.
        for (int i = 0; i < textConfidencesInMillis.length; i++)
        {
            String textValue = resolveStringValueInUtf8TextReference(recognizedTexts[i], textMemSize);
            // An empty decoded text yields a null slot instead of being skipped, so positions stay
            // aligned with the requested indices. For example, indices [2, 5, 7] with nothing read
            // for 5 give [text, null, text].
            if (!textValue.isEmpty())
            {
                final List<List<Point>> charsPoints = coordinatesToCharactersPoints(charPosX[i], charPosY[i], textValue);

                final String[] linesText = StringUtils.split(textValue, (char) 10);
                final List<TextLine> labelTextLines = new ArrayList<>();
                // One int per line is read from the start of each buffer. A null extras pointer
                // yields zeros instead.
                final int[] scores = lineScores[i].getIntArray(0, linesText.length);
                final int[] extras = lineExtras[i] != null ?
                    lineExtras[i].getIntArray(0, linesText.length) : new int[linesText.length];

                for (int j = 0; j < linesText.length; j++)
                {
                    // Scores are in thousandths and extras in 1024ths; for example, 900 becomes
                    // 0.9 and 512 becomes 0.5.
                    labelTextLines.add(
                        TextLine.of(
                            linesText[j],
                            scores[j] / 1000.0,
                            extras[j] / 1024.0,
                            charsPoints.get(j)
                        )
                    );
                }
                // The entry's overall confidence is in thousandths too, so 870 becomes 0.87.
                recognizedTextList.add(RecognizedText.of(labelTextLines, textConfidencesInMillis[i] / 1000.0));
            }
            else
            {
                recognizedTextList.add(null);
            }
        }
        return recognizedTextList;
    }

    /**
     * Compares certain areas of the reference image with the extracted areas
     * from the probe image.
     *
     * @param documentModel document model to check
     * @return confidence score, or -1 when not available.
     */
    public double checkDocumentAuthenticity(final DocumentModel documentModel)
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        try
        {
            final Pointer model = documentModel.getModel();

            final IntByReference confidenceInMillis = new IntByReference();
            // The literal 0 is passed as is; the library writes the confidence in thousandths.
            this.samDocumentLibraryAdapter.samGetDocumentAuthenticity(
                model,
                0,
                confidenceInMillis
            );

            // -1 is kept as -1.0 to mark a missing score, and other values are divided by 1000, so
            // 875 becomes 0.875.
            return normalizeAuthenticityConfidence(confidenceInMillis);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Compares detected color similarity.
     *
     * @param documentModel document model to check
     * @return similarity score.
     */
    public double getDocumentColorSimilarity(final DocumentModel documentModel)
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        try
        {
            final Pointer model = documentModel.getModel();

            final IntByReference similarityInMillis = new IntByReference();
            this.samDocumentLibraryAdapter.samGetDocumentColorProfileSimilarity(
                model,
                similarityInMillis
            );

            // Divided by 1000, so 640 becomes 0.64.
            return similarityInMillis.getValue() / 1000.0;
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Gets label authenticity details.
     *
     * @param documentModel document model to check
     * @param labelIndex index of label element
     * @return the {@link LabelCheckAuthenticityResult}.
     */
    public LabelCheckAuthenticityResult checkLabelAuthenticity(
    		final DocumentModel documentModel,
    		final int labelIndex
    )
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        try
        {
            final Pointer model = documentModel.getModel();

            final IntByReference confidenceInMillis = new IntByReference();
            final IntByReference redScoreMillis = new IntByReference();
            final IntByReference ultraScoreMillis = new IntByReference();
            // labelIndex reaches the library as given; unlike getLabelBoxImage, this method does
            // not compare it with the metadata's label count.
            samDocumentLibraryAdapter.samGetDocumentLabelAuthenticity(
                model,
                labelIndex,
                confidenceInMillis,
                redScoreMillis,
                ultraScoreMillis
            );

            // Sub-scores are listed red first, then ultra, each normalized like the overall
            // confidence, so -1 stays -1.0.
            return LabelCheckAuthenticityResult.of(
                normalizeAuthenticityConfidence(confidenceInMillis),
                Arrays.asList(
                    normalizeAuthenticityConfidence(redScoreMillis),
                    normalizeAuthenticityConfidence(ultraScoreMillis)
                )
            );
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Compares certain label area of the reference image with the extracted
     * label area from the probe image.
     *
     * @param documentModel document model to check
     * @param labelIndex index of label element
     * @return the {@link LabelCheckSimilarityResult}.
     */
    public LabelCheckSimilarityResult checkLabelSimilarity(
    		final DocumentModel documentModel,
    		final int labelIndex
    )
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        try
        {
            final Pointer model = documentModel.getModel();

            final IntByReference similarityInMillis = new IntByReference();
            final IntByReference euclideanDistanceMillis = new IntByReference();
            final IntByReference levenshteinScore = new IntByReference();
            samDocumentLibraryAdapter.samGetDocumentLabelSimilarity(
                model,
                labelIndex,
                similarityInMillis,
                euclideanDistanceMillis,
                levenshteinScore
            );

            // Only the similarity is scaled. The Euclidean distance and the Levenshtein score are
            // returned as the raw integers the library wrote.
            return LabelCheckSimilarityResult.of(
                normalizeSimilarityConfidence(similarityInMillis),
                euclideanDistanceMillis.getValue(),
                levenshteinScore.getValue()
            );
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * -1 passes through as -1.0; anything else is divided by 1000, so 500 becomes 0.5.
     */
    private double normalizeSimilarityConfidence(final IntByReference value)
    {
        return value.getValue() == -1 ? -1 : value.getValue() / 1000.0;
    }

    /**
     * Gets <code>Text</code> element authenticity details.
     *
     * @param documentModel document model to check
     * @param textIndex index of text element
     * @return the {@link TextBoxCheckAuthenticityResult}.
     */
    public TextBoxCheckAuthenticityResult checkTextBoxAuthenticity(
    		final DocumentModel documentModel,
    		final int textIndex
    )
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        try
        {
            final Pointer model = documentModel.getModel();

            final IntByReference confidenceInMillis = new IntByReference();
            final IntByReference redScoreMillis = new IntByReference();
            final IntByReference ultraScoreMillis = new IntByReference();
            samDocumentLibraryAdapter.samGetDocumentTextBoxAuthenticity(
                model,
                textIndex,
                confidenceInMillis,
                redScoreMillis,
                ultraScoreMillis
            );

            return TextBoxCheckAuthenticityResult.of(
                normalizeAuthenticityConfidence(confidenceInMillis),
                Arrays.asList(
                    normalizeAuthenticityConfidence(redScoreMillis),
                    normalizeAuthenticityConfidence(ultraScoreMillis)
                )
            );
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Applied to the overall confidence and to each red and ultra sub-score, keeping -1 as -1.0 in
     * all of them.
     */
    private double normalizeAuthenticityConfidence(final IntByReference value)
    {
        return value.getValue() == -1 ? -1 : value.getValue() / 1000.0;
    }

    /**
     * Fills the first count slots with separate native buffers of memBufferSize bytes. Every
     * caller passes an array of exactly count slots, so each slot ends up allocated.
     */
    private void initializeTwoDimensionArray(
        final int count,
        final Pointer[] arrays,
        final int memBufferSize
    )
    {
        for (int i = 0; i < count; i++)
        {
            arrays[i] = new Memory(memBufferSize);
        }
    }

    /**
     * Reads one x and one y int per character of the decoded text, newlines included, then groups
     * them by line.
     */
    private List<List<Point>> coordinatesToCharactersPoints(
            final Pointer charsX,
            final Pointer charsY,
            final String textValue
    )
    {
        // One int is read per text character; each label buffer holds maxCharsPerRowCount * 4
        // bytes, i.e. room for maxCharsPerRowCount ints.
        final int[] xCoordinates = charsX.getIntArray(0, textValue.length());

        final int[] yCoordinates = charsY.getIntArray(0, textValue.length());

        return coordinatesToCharactersPoints(xCoordinates, yCoordinates, textValue);
    }

    private List<List<Point>> coordinatesToCharactersPoints(
    		final int[] xCoordinates,
    		final int[] yCoordinates,
    		final String textValue
    )
    {
    	final List<List<Point>> charactersPoints = new ArrayList<>();

        List<Point> linePoints = new ArrayList<>();

        final char[] chars = textValue.toCharArray();

        // Walks the characters in step with the coordinate arrays. A newline closes the current
        // line and its own coordinate slot is skipped, so "AB\nC" gives [[p0, p1], [p3]].
        for (int i = 0; i < textValue.length(); i++)
        {
            if (chars[i] == (char) 10)
            {
                // A copy is added because linePoints is cleared and reused for the next line.
                charactersPoints.add(new ArrayList<>(linePoints));

                linePoints.clear();
            }
            else
            {
                linePoints.add(
                    Point.of(xCoordinates[i], yCoordinates[i])
                );
            }
        }

        // The last line is always added, even when empty, so text ending in '\n', or an empty
        // text, produces a trailing empty list.
        charactersPoints.add(new ArrayList<>(linePoints));

        return charactersPoints;
    }

    /**
     * Sets metadata of a document model. It is a correlation of a detected and
     * aligned <code>Text</code> and <code>Label</code> collection to the
     * document model.
     *
     * @param documentModel {@link DocumentModel} instance
     * @param documentMetadata {@link DocumentMetadata} instance
     */
    private void setDocumentMetadata(
        final Pointer documentModel,
        final DocumentMetadata documentMetadata
    )
    {
    	if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

    	if (documentMetadata == null)
        {
            throw new IllegalArgumentException("'documentMetadata' must not be null");
        }

        // Properties are applied first, then text models, text boxes, labels and the alignment
        // template, each only when present.
        this.samDocumentLibraryAdapter.samSetDocumentProperties(
        	documentModel,
            documentMetadata.getId(),
            documentMetadata.getProperties()
        );

        // Text models are set only when both lists are non-empty; if one list is empty, both are
        // ignored.
        if (documentMetadata.getFeatureModels().size() > 0
        	&& documentMetadata.getSequencerModels().size() > 0)
        {
            setDocumentTextModels(
                documentModel,
                documentMetadata.getFeatureModels(),
                documentMetadata.getSequencerModels()
            );
        }

        if (documentMetadata.getTexts().size() > 0)
        {
            setDocumentTextBoxes(
            	documentModel,
            	documentMetadata.getTexts()
            );
        }

        if (documentMetadata.getLabels().size() > 0)
        {
            setDocumentLabels(
            	documentModel,
            	documentMetadata.getLabels()
            );
        }

        final Template documentAlignmentTemplate = documentMetadata.getAlignmentTemplate();

        // A supplied alignment template is copied into a native buffer sized exactly to its bytes
        // and attached to the model.
        if (documentAlignmentTemplate != null)
        {
            final Pointer templatePointer = new Memory(documentAlignmentTemplate.getBytes().length);

            templatePointer.write(
                0L,
                documentMetadata.getAlignmentTemplate().getBytes(),
                0,
                documentMetadata.getAlignmentTemplate().getBytes().length
            );

            this.samDocumentLibraryAdapter.samSetDocumentAlignmentTemplate(
                documentModel,
                templatePointer
            );
        }
    }

    /**
     * Sets models for text recognition.
     *
     * @param documentModel {@link DocumentModel} instance
     * @param featureModels {@link FeatureModel} instance
     * @param sequencerModels {@link SequencerModel} instance
     */
    private void setDocumentTextModels(
    		final Pointer documentModel,
    		final List<FeatureModel> featureModels,
    		final List<SequencerModel> sequencerModels
    )
    {
        // Feature and sequencer models become separate native reference arrays, each passed with
        // its own count. Text boxes and labels carry model index values, which this class passes
        // on without comparing them with these counts.
        final int featureCount = featureModels.size();
        final ByteByReference[] featureModelsMemory = new ByteByReference[featureCount];
        for (int i = 0; i < featureModels.size(); i++)
        {
            featureModelsMemory[i] = featureModels.get(i).toByteReference();
        }

        final int sequencerCount = sequencerModels.size();
        final ByteByReference[] sequencerModelsMemory = new ByteByReference[sequencerCount];
        for (int i = 0; i < sequencerModels.size(); i++)
        {
            sequencerModelsMemory[i] = sequencerModels.get(i).toByteReference();
        }

        this.samDocumentLibraryAdapter.samSetDocumentTextModels(
        	documentModel,
        	featureModelsMemory,
        	featureCount,
        	sequencerModelsMemory,
        	sequencerCount
        );
    }

    /**
     * Sets text boxes in <code>DocumentModel</code> for text recognition and
     * authentication.
     *
     * @param documentModel {@link DocumentModel} instance
     * @param texts list of {@link Text} to set
     */
    private void setDocumentTextBoxes(
    		final Pointer documentModel,
    		final List<Text> texts
    )
    {
        // Flattens each Text into parallel arrays. rects holds four ints per box in x, y, width,
        // height order, so the box at index 2 occupies rects[8] through rects[11].
        final int textCount = texts.size();
        final int[] rects = new int[textCount * 4];
        final int[] maxRows = new int[textCount];
        final double[] scales = new double[textCount];
        final int[] featureModelIndices = new int[textCount];
        final int[] sequencerModelIndices = new int[textCount];
        final String[] properties = new String[textCount];

        for (int i = 0; i < textCount; i++)
        {
            Text text = texts.get(i);

            Roi roi = text.getRoi();

            final int offset = i * 4;

            rects[offset] = roi.getX();
            rects[offset + 1] = roi.getY();
            rects[offset + 2] = roi.getWidth();
            rects[offset + 3] = roi.getHeight();

            // Row limit, scale, model indices and properties sit at the box's own index i in their
            // arrays.
            maxRows[i] = text.getMaxRow();
            scales[i] = text.getScale();
            featureModelIndices[i] = text.getFeatureModelIndex();
            sequencerModelIndices[i] = text.getSequencerModelIndex();
            properties[i]= text.getProperties();
        }

        this.samDocumentLibraryAdapter.samSetDocumentTextBoxes(
            documentModel,
            rects,
            textCount,
            scales,
            maxRows,
            featureModelIndices,
            sequencerModelIndices,
            properties
        );
    }

    /**
     * Sets labels in <code>DocumentModel</code> for text recognition and
     * authentication.
     *
     * @param documentModel {@link DocumentModel} instance
     * @param labels list of {@link Label} to set
     */
    private void setDocumentLabels(
    		final Pointer documentModel,
    		final List<Label> labels
    )
    {
        // Same flattening as the text boxes, with the label's content carried in labelTexts at the
        // label's index.
        final int labelCount = labels.size();
        final int[] labelRectangles = new int[labelCount * 4];
        final String[] labelTexts = new String[labelCount];
        double[] scales = new double[labelCount];
        int[] featureModelIndices = new int[labelCount];
        int[] sequencerModelIndices = new int[labelCount];
        String[] properties = new String[labelCount];

        for (int i = 0; i < labelCount; i++)
        {
            Label label = labels.get(i);

            Roi roi = label.getRoi();

            final int offset = i * 4;
            labelRectangles[offset] = roi.getX();
            labelRectangles[offset + 1] = roi.getY();
            labelRectangles[offset + 2] = roi.getWidth();
            labelRectangles[offset + 3] = roi.getHeight();

            labelTexts[i] = label.getContent();
            // A missing scale or model index leaves the array default, 0.0 or 0, instead of
            // failing.
            if (label.getScale() != null)
            {
                scales[i] = label.getScale();
            }
            if (label.getFeatureModelIndex() != null)
            {
                featureModelIndices[i] = label.getFeatureModelIndex();
            }
            if (label.getSequencerModelIndex() != null)
            {
                sequencerModelIndices[i] = label.getSequencerModelIndex();
            }
            properties[i] = label.getProperties();
        }

        this.samDocumentLibraryAdapter.samSetDocumentLabels(
        	documentModel,
            labelRectangles,
            labelCount,
            labelTexts,
            scales,
            featureModelIndices,
            sequencerModelIndices,
            properties
        );
    }

    /**
     * Resizes image.
     *
     * @param rawImage input image
     * @param scale size scaling factor (must be greater than 0.0)
     * @return the resized <code>RawImage</code>.
     */
    public RawImage resize(
    		final RawImage rawImage,
    		final double scale
    )
    {
        if (rawImage == null)
        {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }

        // Zero and negative scales are rejected before any conversion.
        if (scale <= 0.0)
        {
            throw new IllegalArgumentException("'ratio' must be greater than 0.0");
        }

        try
        {
            // The target size is truncated toward zero, so a 333x200 image at scale 0.5 becomes
            // 166x100.
            final int dstWidth = (int) (rawImage.getWidth() * scale);
            final int dstHeight = (int) (rawImage.getHeight() * scale);

            final SamColorImage clrImg = RawImageConverter.convertToSamColorImage(rawImage);

            // The output image is allocated in Java at the target size, and the library fills it.
            final SamColorImage result = getTargetSamColorImage(dstWidth, dstHeight);

            // samResizeC scales clrImg into the width and height already set on result.
            this.samDocumentLibraryAdapter.samResizeC(
                clrImg,
                result
            );

            return SamColorImageConverter.convertToRawImage(result);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * @param rawImage input image
     * @param cornerPoints basic points of interest to define future corners in
     * 'rawImage' coordinate system
     * @param targetDimension desired dimensions of target image.
     * @param padding absolute padding of result image
     * @return the <code>RawImage</code> after applying the perspective
     * transform.
     */
    public RawImage warpPerspective(
    		final RawImage rawImage,
    		final List<Point> cornerPoints,
    		final Rectangle targetDimension,
    		final int padding
    )
    {
        if (rawImage == null)
        {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }

        if (cornerPoints == null)
        {
            throw new IllegalArgumentException("'cornerPoints' must not be null");
        }

        // Exactly four corners are needed, since they pair by position with the four target
        // corners.
        if (cornerPoints.size() != 4)
        {
            throw new IllegalArgumentException("'cornerPoints.size()' must be equal 4");
        }

        if (targetDimension == null)
        {
            throw new IllegalArgumentException("'targetImageRectangle' must not be null");
        }

        // Integer division applies, so a width of 101 allows padding up to 50 and rejects 51; the
        // height check below works the same way.
        if (padding > targetDimension.getWidth() / 2)
        {
            throw new IllegalArgumentException("'padding' must not be greater than targetImageRectangle.getWidth() / 2");
        }

        if (padding > targetDimension.getHeight() / 2)
        {
            throw new IllegalArgumentException("'padding' must not be greater than targetImageRectangle.getHeight() / 2");
        }

        try
        {
            // Source corners are flattened in list order and paired by position with the target
            // corners, which run clockwise from top-left.
            final int[] srcPointCoordinates = CornerCoordinatesConverter.convertToCoordinates(cornerPoints);

            final SamColorImage clrImg = RawImageConverter.convertToSamColorImage(rawImage);

            final int[] dstPointCoordinates =
            		getTargetCornerCoordinates(targetDimension, padding);

            final SamColorImage result = getTargetSamColorImage(
            	targetDimension.getWidth(),
            	targetDimension.getHeight()
            );

            // The background value passed to the perspective call is 0.
            final int backgroundColor = 0;

            this.samDocumentLibraryAdapter.samWarpPerspectiveC(
                clrImg,
                srcPointCoordinates,
                result,
                dstPointCoordinates,
                backgroundColor
            );

            return SamColorImageConverter.convertToRawImage(result);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * @param rawImage input image
     * @param cornerPoints basic points of interest to define future corners in
     * 'rawImage' coordinate system
     * @param targetDimension desired dimensions of target image.
     * @param padding absolute padding of result image
     * @return the <code>RawImage</code> after applying a geometric
     * transformation.
     */
    public RawImage warpAffine(
    	final RawImage rawImage,
        final List<Point> cornerPoints,
        final Rectangle targetDimension,
        final int padding
    )
    {
        if (rawImage == null)
        {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }

        if (cornerPoints == null)
        {
            throw new IllegalArgumentException("'cornerPoints' must not be null");
        }

        if (cornerPoints.size() != 4)
        {
            throw new IllegalArgumentException("'cornerPoints.size()' must be equal 4");
        }

        if (targetDimension == null)
        {
            throw new IllegalArgumentException("'targetImageRectangle' must not be null");
        }

        if (padding > targetDimension.getWidth() / 2)
        {
            throw new IllegalArgumentException("'padding' must not be greater than targetImageRectangle.getWidth() / 2");
        }

        if (padding > targetDimension.getHeight() / 2)
        {
            throw new IllegalArgumentException("'padding' must not be greater than targetImageRectangle.getHeight() / 2");
        }

        try
        {
            final int[] srcPointCoordinates = CornerCoordinatesConverter.convertToCoordinates(cornerPoints);

            final SamColorImage clrImg = RawImageConverter.convertToSamColorImage(rawImage);

            final int[] dstPointCoordinates =
            		getTargetCornerCoordinates(targetDimension, padding);

            final SamColorImage result = getTargetSamColorImage(
            	targetDimension.getWidth(),
            	targetDimension.getHeight()
            );

            // Same preparation as warpPerspective, but the affine call takes no background value.
            this.samDocumentLibraryAdapter.samWarpAffineC(
                clrImg,
                srcPointCoordinates,
                result,
                dstPointCoordinates
            );

            return SamColorImageConverter.convertToRawImage(result);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Allocates width times height times 4 bytes. The long cast keeps the product out of int
     * overflow; 30000x30000 pixels, for example, need 3.6 billion bytes.
     */
    private SamColorImage getTargetSamColorImage(final int targetWidth, final int targetHeight)
    {
        final SamColorImage result = new SamColorImage();

        result.width = targetWidth;
        result.height = targetHeight;
        final Pointer memPointer = new Memory((long)targetWidth * targetHeight * 4L);
        result.imageArray = memPointer;
        return result;
    }

    /**
     * Returns four corners inset by padding, clockwise from top-left. A 100x60 target with padding
     * 5 gives (5,5), (94,5), (94,54), (5,54); the -1 puts the far corners on the last pixel column
     * and row.
     */
    private int[] getTargetCornerCoordinates(final Rectangle targetDimension, final int padding)
    {
        return new int[]{padding, padding,
                targetDimension.getWidth() - 1 - padding, padding,
                targetDimension.getWidth() - 1 - padding, targetDimension.getHeight() - 1 - padding,
                padding, targetDimension.getHeight() - 1 - padding};
    }

    /**
     * Creates a DocumentModel instance which is a representation of a document
     * from the image.
     *
     * @param documentProbeImage preview of the document
     * @param detectedDocument detected document
     * @return {@link DocumentModel} instance
     */
    public DocumentModel createDocumentModel(
    		final RawImage documentProbeImage,
    		final DetectedDocument detectedDocument
    )
    {
        if (documentProbeImage == null)
        {
            throw new IllegalArgumentException("'documentProbeImage' must not be null");
        }

        if (detectedDocument == null)
        {
            throw new IllegalArgumentException("'detectedDocument' must not be null");
        }

        Pointer documentModel = null;

        try
        {
            final PointerByReference documentModelRef = new PointerByReference();

            // Each call prepares a new native model, which from here on belongs to this method
            // until it is handed to the returned object.
            this.samDocumentLibraryAdapter.samPrepareDocumentModel(
                documentModelRef,
                DEFAULT_DOCUMENT_WIDTH,
                0
            );

            documentModel = documentModelRef.getValue();

            final SamColorImage probeImage = RawImageConverter.convertToSamColorImage(documentProbeImage);

            // The detected corners are flattened into four x,y pairs for the native call.
            final int[] pointCoordinates = CornerCoordinatesConverter.convertToCoordinates
                    (detectedDocument.getCardCorners().getCornerPointList());

            // Stores the probe image on the model together with the detected corners and document
            // ratio.
            this.samDocumentLibraryAdapter.samSetDocumentImage(
            	documentModel,
                probeImage,
                pointCoordinates,
                detectedDocument.getDocumentRatio()
            );
        }
        catch (final SamJnaWrapperException e)
        {
            // On adapter failure, the prepared model is released before SamException is thrown, so
            // a failed creation leaves no native model behind.
            if (documentModel != null)
            {
                this.samDocumentLibraryAdapter.samFinalizeDocumentModel(documentModel);
            }

            throw new SamException(e);
        }
        catch (final Exception e)
        {
            // Any other exception also releases the model and is then rethrown unchanged.
            if (documentModel != null)
            {
                this.samDocumentLibraryAdapter.samFinalizeDocumentModel(documentModel);
            }

            throw e;
        }

        // On success, ownership of the native model passes to the returned DocumentModel. It stays
        // allocated until finalizeDocumentModel is called on it.
        return DefaultDocumentModel.of(
    		documentModel,
            documentProbeImage,
            detectedDocument,
            this
        );
    }

    /**
     * Alters a document model using a predefined set of metadata which
     * describe the document.
     *
     * @param documentModel an instance of <code>DocumentModel</code>
     * correlated to the reference document
     * @param documentMetadata metadata describing the reference document image
     * @param documentCornerPoints detected document corner points
     * @param documentRatio document ratio number
     */
    public void setDocumentMetadata(
    		final DocumentModel documentModel,
    		final DocumentMetadata documentMetadata,
    		final List<Point> documentCornerPoints,
    		final double documentRatio
    )
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        if (documentMetadata == null)
        {
            throw new IllegalArgumentException("'documentMetadata' must not be null");
        }

        if (documentCornerPoints == null)
        {
            throw new IllegalArgumentException("'documentCornerPoints' must not be null");
        }

        if (documentCornerPoints.size() != 4)
        {
            throw new IllegalArgumentException("'documentCornerPoints' must contain 4 points.");
        }

        // Zero and negative ratios are rejected; the ratio goes straight to samSetDocumentImage.
        if (documentRatio <= 0)
        {
            throw new IllegalArgumentException("'documentRatio' must be greater than 0.0");
        }

        try
        {
            final Pointer documentModelPointer = documentModel.getModel();

            // The image kept on the Java model is converted again and set with the new corners and
            // ratio before the metadata is applied.
            final SamColorImage clrImg = RawImageConverter.convertToSamColorImage(documentModel.getImage());

            final int[] pointCoordinates = CornerCoordinatesConverter.convertToCoordinates(documentCornerPoints);

            this.samDocumentLibraryAdapter.samSetDocumentImage(
            	documentModelPointer,
                clrImg,
                pointCoordinates,
                documentRatio
            );

            setDocumentMetadata(documentModelPointer, documentMetadata);

            // The cast requires a DefaultDocumentModel, which createDocumentModel returns. Any
            // other implementation throws ClassCastException after the native model has already
            // been changed.
            DefaultDocumentModel defaultDocumentModel = (DefaultDocumentModel) documentModel;
            // Keeping the metadata on the Java side lets getTextBoxImage and getLabelBoxImage
            // check their indices against it.
            defaultDocumentModel.setMetadata(documentMetadata);
            defaultDocumentModel.setCornerPoints(documentCornerPoints);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Finalize the document model, deallocate all resources and free related
     * memory.
     *
     * @param documentModel {@link DocumentModel} instance
     */
    public void finalizeDocumentModel(final DocumentModel documentModel)
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        try
        {
            // Releases the native model behind the DocumentModel; this method does not alter the
            // Java object itself.
            this.samDocumentLibraryAdapter.samFinalizeDocumentModel(
                documentModel.getModel()
            );
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Gets the image of defined text box position.
     *
     * @param documentModel an instance of <code>DocumentModel</code>
     * correlated to the reference document
     * @param textBoxIndex index of text
     * @return the {@link RawImage} instance.
     */
    public RawImage getTextBoxImage(final DocumentModel documentModel, final int textBoxIndex)
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        if (textBoxIndex < 0)
        {
            throw new IllegalArgumentException(String.format("'textBoxIndex' must be not be lower than 0"));
        }

        // The range check reads the Java-side metadata, so the model needs metadata set through
        // setDocumentMetadata. Three texts allow indices 0 to 2.
        if (textBoxIndex >= documentModel.getMetadata().getTexts().size())
        {
            throw new IllegalArgumentException(
                String.format("'textBoxIndex' must be lower than document metadata texts size")
            );
        }

        try
        {
            final Pointer documentModelPointer = documentModel.getModel();

            final SamColorImage matchingImage = new SamColorImage();
            // The first call, with no pixel buffer, is relied on to fill width and height. -1 and
            // 0 are passed as is in both calls.
            this.samDocumentLibraryAdapter.samGetDocumentTextBoxImage(
                documentModelPointer,
                textBoxIndex,
                -1,
                0,
                matchingImage
            );

            // Four bytes per pixel, so a 200x50 box needs 40,000 bytes. The second call writes the
            // pixels into this buffer.
            final Pointer imgMem = new Memory(matchingImage.width * matchingImage.height * 4L);
            matchingImage.imageArray = imgMem;
            this.samDocumentLibraryAdapter.samGetDocumentTextBoxImage(
                documentModelPointer,
                textBoxIndex,
                -1,
                0,
                matchingImage
            );

            return SamColorImageConverter.convertToRawImage(matchingImage);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    /**
     * Gets the image of defined label position.
     *
     * @param documentModel an instance of <code>DocumentModel</code>
     * correlated to the reference document
     * @param labelIndex index of label
     * @return the {@link RawImage} instance.
     */
    public RawImage getLabelBoxImage(final DocumentModel documentModel, final int labelIndex)
    {
        if (documentModel == null)
        {
            throw new IllegalArgumentException("'documentModel' must not be null");
        }

        if (labelIndex < 0)
        {
            throw new IllegalArgumentException(String.format("'labelIndex' must be not be lower than 0"));
        }

        // Checked against the Java-side label list, so 4 labels allow indices 0 to 3.
        if (labelIndex >= documentModel.getMetadata().getLabels().size())
        {
            throw new IllegalArgumentException(
                String.format("'labelIndex' must be lower than document metadata labels size")
            );
        }

        try
        {
            final Pointer documentModelPointer = documentModel.getModel();

            final SamColorImage matchingImage = new SamColorImage();
            // Same two-call pattern as getTextBoxImage: the first call yields the size, then a
            // buffer is attached and the second call fills it.
            this.samDocumentLibraryAdapter.samGetDocumentLabelImage(
                documentModelPointer,
                labelIndex,
                -1,
                0,
                matchingImage
            );

            final Pointer imgMem = new Memory(matchingImage.width * matchingImage.height * 4L);
            matchingImage.imageArray = imgMem;
            this.samDocumentLibraryAdapter.samGetDocumentLabelImage(
                documentModelPointer,
                labelIndex,
                -1,
                0,
                matchingImage
            );

            return SamColorImageConverter.convertToRawImage(matchingImage);
        }
        catch (final SamJnaWrapperException e)
        {
            throw new SamException(e);
        }
    }

    // up to 4 bytes per character plus the terminating zero byte
    private int resolveTextMemorySize(final int maxCharsPerTextRow)
    {
        // For example, 50 characters give 201 bytes.
        return maxCharsPerTextRow * 4 + 1;
    }

    private String resolveStringValueInUtf8TextReference(final Pointer pointer, int textMemSize)
    {
        // The whole buffer is read, and decoding stops at the first zero byte, so any bytes after
        // the terminator are ignored.
        byte[] arr = pointer.getByteArray(0L, textMemSize);
        int zeroPosition = findTerminationZeroByteIndex(arr);
        return new String(arr, 0, zeroPosition, StandardCharsets.UTF_8);
    }

    private int findTerminationZeroByteIndex(final byte[] arr)
    {
        // Returns the index of the first zero byte, or the array length when there is none, so a
        // buffer with no terminator decodes in full. For example, [65, 66, 0, 67] gives 2.
        int index = 0;
        while (index < arr.length)
        {
            if (arr[index] == 0)
            {
                return index;
            }
            index++;
        }
        return index;
    }

}
