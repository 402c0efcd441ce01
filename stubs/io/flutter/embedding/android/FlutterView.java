// Stand-in for Flutter's FlutterView, the view that shows the Dart UI: a plain layout here.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
