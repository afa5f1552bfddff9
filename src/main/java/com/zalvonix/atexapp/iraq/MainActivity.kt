/*
 * Bridges a Flutter UI to native document scanning, face scanning and NFC chip reading. Dart calls
 * on method channels either start scanner activities, scan an image file inline, or arm NFC
 * foreground dispatch and show a bottom-sheet dialog. Scanner results return through
 * onActivityResult, and NFC tag intents arrive in onNewIntent, pass through MainViewModel and are
 * read by NfcReadingViewModel. Each outcome is packed into a map and sent back to Dart with
 * invokeMethod. The face library is started asynchronously when the activity is created.
 */
package com.zalvonix.atexapp.iraq

import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.talmeTra.tib_app.MainViewModel
import com.talmeTra.tib_app.platformviews.document.DocumentScannerActivity
import com.talmeTra.tib_app.platformviews.face.FaceScannerActivity
import com.talmeTra.tib_app.platformviews.nfc.FLNfcReaderViewFactory
import com.talmeTra.tib_app.platformviews.nfc.NfcDispatchController
import com.talmeTra.tib_app.platformviews.nfc.NfcReadingViewModel
import com.talmeTra.tib_app.platformviews.nfc.NfcReadingViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bribetra.dot.document.detection.DocumentDetectorFactory
import com.bribetra.dot.document.mrz.MrzReaderConfiguration
import com.bribetra.dot.document.mrz.MrzReaderFactory
import com.bribetra.dot.face.DotFaceLibrary
import com.bribetra.dot.face.DotFaceLibraryConfiguration
import com.bribetra.dot.face.detection.fast.DotFaceDetectionFastModule
import com.bribetra.dot.face.modules.DotFaceModule
import com.bribetra.dot.face.passiveliveness.DotFacePassiveLivenessModule
import com.bribetra.dot.face.verification.DotFaceVerificationModule
import com.bribetra.dot.image.BgraRawImageFactory
import com.bribetra.dot.nfc.TravelDocument
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.HashMap

class MainActivity : FlutterFragmentActivity() {
    companion object {
        /**
         * Points to the most recently created activity and is assigned in onCreate.
         */
        var instance: MainActivity? = null
        private const val TAG = "MainActivity"
    }

    /**
     * Turns NFC foreground dispatch on and off. It is set up in onCreate and disabled again on
     * cancel, stop, a read result or a read error, so tags stop being routed here once a read
     * ends.
     */
    private val nfcDispatchController = NfcDispatchController()
    private val mainViewModel by viewModels<MainViewModel>()
    /**
     * Assigned in setupNfcReadingViewModel, which runs after setupMainViewModel. This still works
     * because LiveData calls observers only once the activity is started, which is after onCreate
     * has finished.
     */
    private lateinit var nfcReadingViewModel: NfcReadingViewModel

    private lateinit var bottomSheetDialog: BottomSheetDialog
    private lateinit var imgStatus: LottieAnimationView
    private lateinit var tvInstruction: TextView
    /**
     * The three channels are assigned in configureFlutterEngine. Touching any of them before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var methodChannel: MethodChannel
    lateinit var nfcChannel: MethodChannel
    lateinit var tibChannel: MethodChannel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupMainViewModel()
        setupNfcReadingViewModel()
        nfcDispatchController.setup(this)
        instance = this

        // The dialog is built once and then reused. Its views are looked up with !!, so the layout
        // must contain these ids or onCreate throws.
        bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        bottomSheetDialog.setContentView(R.layout.nfc_reading_view)

        imgStatus = bottomSheetDialog.findViewById(R.id.animationView)!!
        tvInstruction = bottomSheetDialog.findViewById(R.id.tvInstruction)!!
        // The cancel button is optional. Dispatch is disabled before the dialog hides so that
        // later taps of a chip are no longer delivered to this activity.
        bottomSheetDialog.findViewById<TextView>(R.id.btnCancel)
            ?.setOnClickListener {
                nfcDispatchController.disableForegroundDispatch(this)
                hideNfcReadingDialog()
            }


        initializeFaceLib()
    }

    /**
     * The licence is read synchronously from a raw resource. initializeAsync returns at once, and
     * the outcome arrives later in the listener.
     */
    private fun initializeFaceLib() {
        val licence = readLicense(resources)


        val modules = createModules()

        val config = DotFaceLibraryConfiguration.Builder(this, licence, modules)
            .build()
        val listeners = createDotFaceInitializationListener()
        DotFaceLibrary.getInstance()
            .initializeAsync(config, listeners)
    }

    private fun createDotFaceInitializationListener(): DotFaceLibrary.InitializationListener {
        return DotFaceLibrary.InitializationListener { result ->
            resolveStateFromResult(result)
        }
    }

    /**
     * Returns true only for the OK code and false for every other code.
     */
    private fun resolveStateFromResult(result: DotFaceLibrary.Result): Boolean {
        return when (result.code) {
            DotFaceLibrary.Result.Code.OK -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * use closes the stream even if readBytes throws.
     */
    private fun readLicense(resources: Resources): ByteArray =
        resources.openRawResource(R.raw.dot_face_license).use {
            it.readBytes()
        }

    /**
     * Builds three modules: fast detection, verification and passive liveness.
     */
    private fun createModules(): List<DotFaceModule> {
        val modules = mutableListOf<DotFaceModule>()

        modules += DotFaceDetectionFastModule.of()

        modules += DotFaceVerificationModule.of()

        modules += DotFacePassiveLivenessModule.of()


        return modules
    }

    /**
     * Foreground dispatch delivers NFC tags here. The intent is not filtered; any new intent swaps
     * the animation to the loader and hands the intent to mainViewModel, whose observer forwards
     * it to the NFC reader.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        imgStatus.setAnimation("loader.json")
        imgStatus.playAnimation()
        tvInstruction.text = "Reading chip data, please wait!"
        mainViewModel.setIntent(intent)
    }

    /**
     * All channels share the engine's binary messenger, and their names must match those used on
     * the Dart side.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        methodChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "tib/bribetra")
        nfcChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "nfc/bribetra")
        tibChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "tib/events")

        methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "scanDocument" -> {
                    // Scanner results come back in onActivityResult under request code 1234
                    // (document) or 1235 (face), not through result.
                    val intent = Intent(this, DocumentScannerActivity::class.java)
                    startActivityForResult(intent, 1234)
                }

                "scanFace" -> {
                    val intent = Intent(this, FaceScannerActivity::class.java)
                    startActivityForResult(intent, 1235)
                }

                "scanImageDocument" -> {
                    // The argument is required; a missing one throws a NullPointerException from
                    // the handler.
                    val imagePath = call.argument<String>("imagePath")!!
                    // scanImage runs synchronously on the platform main thread, where channel
                    // handlers are called.
                    result.success(scanImage(imagePath))

                }

                "readNfc" -> {
                    val documentNumber = call.argument<String>("documentNumber")!!
                    val dateOfExpiry = call.argument<String>("dateOfExpiry")!!
                    val dateOfBirth = call.argument<String>("dateOfBirth")!!

                    // The access key is derived from these three MRZ fields. It has to be set
                    // before dispatch is enabled so that the next tag read can use it.
                    nfcReadingViewModel.resolveAndSetNfcKey(
                        documentNumber,
                        dateOfExpiry,
                        dateOfBirth
                    )

                    imgStatus.setAnimation("nfc.json")
                    imgStatus.playAnimation()
                    nfcDispatchController.enableForegroundDispatch(this)
                    showNfcReadingDialog()
                }

                "stopNfc" -> {
                    nfcDispatchController.disableForegroundDispatch(this)
                    hideNfcReadingDialog()
                }
            }
        }

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "secure_screen")
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "enableSecure" -> {
                        // FLAG_SECURE stops the window content from appearing in screenshots and
                        // on non-secure displays. Each branch replies success(null) so the Dart
                        // future completes.
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                        result.success(null)
                    }

                    "disableSecure" -> {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        result.success(null)
                    }

                    else -> result.notImplemented()
                }
            }

        // Plugins are registered after the channels. Dart embeds the native NFC view by the id
        // "nfcReaderView".
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        flutterEngine.platformViewsController.registry.registerViewFactory(
            "nfcReaderView",
            FLNfcReaderViewFactory()
        )
    }

    // Returns the first MRZ line of a TD3 document found in the image, or an empty string.
    private fun scanImage(filePath: String): String {
        // Any exception from decoding, detection or MRZ reading yields an empty string, the same
        // as finding no TD3 zone.
        try {
            val bitmap = BitmapFactory.decodeFile(filePath)
            val image = BgraRawImageFactory.create(bitmap)
            val documentDetectionResult =
                DocumentDetectorFactory.create().detect(image)
            val mrzReading =
                MrzReaderFactory.create(MrzReaderConfiguration.Builder(this).build())
                    .read(image, documentDetectionResult)

            // Both the zone and its TD3 form must be present; any other document format falls
            // through to the empty string.
            if (mrzReading.machineReadableZone != null && mrzReading.machineReadableZone!!.td3 != null) {
                return mrzReading.machineReadableZone!!.lines.first()
            }
        } catch (e: Exception) {
            return ""
        }

        return ""
    }

    /**
     * The request code picks the scanner and the result code picks the extras to read. Any other
     * pair is ignored silently. For example, a cancelled scan returns RESULT_CANCELED (0), which
     * matches no branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234 && resultCode == 1) {
            // Each branch requires data and every listed string extra; a missing one throws.
            val imagePath = data!!.getStringExtra("imagePath")!!
            onDocumentDetected(imagePath)
        } else if (requestCode == 1234 && resultCode == 2) {
            val docNumber = data!!.getStringExtra("docNumber")!!
            val expiryDate = data.getStringExtra("expiryDate")!!
            val birthDate = data.getStringExtra("birthDate")!!
            val imagePath = data.getStringExtra("imagePath")!!
            onMrzDetected(docNumber, expiryDate, birthDate, imagePath)
        } else if (requestCode == 1234 && resultCode == 3) {
            val mrzLine = data!!.getStringExtra("mrzLine")!!
            val imagePath = data.getStringExtra("imagePath")!!
            onPassportDetected(mrzLine, imagePath)
        } else if (requestCode == 1235 && resultCode == 1) {
            // The score defaults to 0.0 when the extra is absent.
            val livenessScore = data!!.getDoubleExtra("score", 0.0)
            val imagePath = data.getStringExtra("imagePath")!!
            onFaceDetected(livenessScore, imagePath)
        }
    }

    private fun setupNfcReadingViewModel() {
        val resources = application.resources
        // A factory is needed because the view model is built with the application's Resources.
        val factory = NfcReadingViewModelFactory(resources)

        nfcReadingViewModel =
            ViewModelProvider(this, factory)[NfcReadingViewModel::class.java]

        nfcReadingViewModel.initializeState()

        // isReading is mirrored into mainViewModel's processing flag, and a second observer there
        // turns that flag into dialog visibility. Both a result and an error stop dispatch, but
        // only a result is forwarded to Dart.
        nfcReadingViewModel.state.observe(this) { state ->

            mainViewModel.setProcessing(state.isReading)

            if (state.result != null) {
                nfcDispatchController.disableForegroundDispatch(this)
                onTravelDocumentDetected(state.result.travelDocument)
            }

            if (state.errorMessage != null) {
                nfcDispatchController.disableForegroundDispatch(this)
            }
        }
    }

    private fun setupMainViewModel() {
        // Clearing the intent after reading stops a re-delivered state, for example after the
        // observer re-attaches, from reading the same tag twice.
        mainViewModel.state.observe(this) { state ->
            if (state.intent != null) {
                nfcReadingViewModel.read(state.intent)
                mainViewModel.notifyIntentConsumed()
            }
        }

        // A second observer on the same state shows the dialog while processing is true and hides
        // it otherwise.
        mainViewModel.state.observe(this) { state ->
            val isProcessing = state.isProcessing
            if (isProcessing) {
                showNfcReadingDialog()
            } else {
                if (!isProcessing) hideNfcReadingDialog()
            }
        }
    }

    private fun showNfcReadingDialog() {
        // The isShowing guard makes repeated calls harmless. Several observers and the channel
        // handler can call show and hide in any order.
        if (!bottomSheetDialog.isShowing) {
            bottomSheetDialog.show()
        }
    }

    private fun hideNfcReadingDialog() {
        if (bottomSheetDialog.isShowing) {
            bottomSheetDialog.dismiss()
        }
    }

    private fun onMrzDetected(
        docNumber: String,
        expiryDate: String,
        birthDate: String,
        imagePath: String
    ) {
        val callbackResult: MutableMap<String, Any> = HashMap()
        callbackResult["docNumber"] = docNumber
        callbackResult["expiryDate"] = expiryDate
        callbackResult["birthDate"] = birthDate
        callbackResult["imagePath"] = imagePath
        methodChannel.invokeMethod("mrzDetected", callbackResult)
    }

    private fun onDocumentDetected(imagePath: String) {
        val callbackResult: MutableMap<String, Any> = HashMap()
        callbackResult["imagePath"] = imagePath
        methodChannel.invokeMethod("documentDetected", callbackResult)
    }


    private fun onPassportDetected(mrzLine: String, imagePath: String) {
        val callbackResult: MutableMap<String, Any> = HashMap()
        callbackResult["mrzLine"] = mrzLine
        callbackResult["imagePath"] = imagePath
        methodChannel.invokeMethod("passportDetected", callbackResult)
    }

    /**
     * Every optional field falls back to an empty string or an empty byte array, so the map holds
     * no null values. The result goes out on nfcChannel, not methodChannel.
     */
    private fun onTravelDocumentDetected(travelDocument: TravelDocument) {
        val callbackResult: MutableMap<String, Any> = HashMap()
        // The standard codec delivers a ByteArray to Dart as a Uint8List.
        val imageData = travelDocument.encodedIdentificationFeaturesFace.faceImage?.bytes ?: byteArrayOf()
        callbackResult["imageData"] = imageData
        val primaryName = travelDocument.additionalPersonalDetails?.nameOfHolder?.primaryIdentifier ?: ""
        callbackResult["primaryName"] = primaryName
        val secondaryName = travelDocument.additionalPersonalDetails?.nameOfHolder?.secondaryIdentifier ?: ""
        callbackResult["secondaryName"] = secondaryName
        val gender = travelDocument.machineReadableZoneInformation.sex ?: ""
        callbackResult["gender"] = gender
        val documentNumber = travelDocument.machineReadableZoneInformation.documentNumber ?: ""
        callbackResult["documentNumber"] = documentNumber
        val dob = travelDocument.machineReadableZoneInformation.dateOfBirth ?: ""
        callbackResult["dob"] = dob
        val doe = travelDocument.machineReadableZoneInformation.dateOfExpiry ?: ""
        callbackResult["doe"] = doe
        val personalNumber = travelDocument.additionalPersonalDetails?.personalNumber ?: ""
        callbackResult["personalNumber"] = personalNumber
        nfcChannel.invokeMethod("nfcReadCompleted", callbackResult)
    }

    /**
     * Unlike the other callbacks, this method is public; it sends the liveness score and image
     * path to Dart.
     */
    fun onFaceDetected(livenessScore: Double, imagePath: String) {
        val callbackResult: MutableMap<String, Any> = HashMap()
        callbackResult["score"] = livenessScore
        callbackResult["imagePath"] = imagePath
        methodChannel.invokeMethod("faceDetected", callbackResult)
    }

    /**
     * Every ACTION_UP anywhere in the window sends a tapEvent to Dart before normal dispatch, so
     * each single-finger tap produces one event. Secondary fingers lifting raise ACTION_POINTER_UP
     * and are not counted. Returning super keeps touches reaching the views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            Log.d(TAG, "--Tap--")
            tibChannel.invokeMethod("tapEvent", "Android")
        }
        return super.dispatchTouchEvent(ev)
    }

}
