/*
 * Gives a view an oval background that fades from the green_400 colour at its centre to
 * transparent at its edge.
 */
package app.helpers;

import android.content.Context;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

import com.zenrelix.reminder.R;

public abstract class RadialBackground {
    public static void applyRadialBackground(final Context context, final View button, final int size) {
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient uses the size argument rather than the width and height passed in:
                // for size 120 the centre is (60, 60) and the radius 60. Integer division makes an
                // odd size such as 101 give 50. CLAMP repeats the edge colour outside the radius.
                return new RadialGradient(size / 2, size / 2, size / 2,
                        context.getResources().getColor(R.color.green_400), context.getResources().getColor(R.color.transparent),
                        Shader.TileMode.CLAMP);
            }
        };

        PaintDrawable p = new PaintDrawable();
        p.setShape(new OvalShape());
        p.setShaderFactory(sf);
        Drawable[] layers = new Drawable[1];
        layers[0] = p;
        // The single oval layer is wrapped in a LayerDrawable before it is set as the view's
        // background.
        LayerDrawable composite = new LayerDrawable(layers);
        button.setBackgroundDrawable(composite);
    }
}
