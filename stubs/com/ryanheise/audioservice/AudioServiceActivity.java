// Stand-in for the audio_service plugin's activity, a FlutterActivity and nothing more here.
package com.ryanheise.audioservice;

import io.flutter.embedding.android.FlutterActivity;

public class AudioServiceActivity extends FlutterActivity {
}
