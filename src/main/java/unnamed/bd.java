package unnamed;

import android.view.View;

import butterknife.internal.Utils;

/** ButterKnife's required typed view lookup under the short name four _ViewBinding classes call (bd.b). */
public final class bd {

    private bd() {
    }

    public static <T> T b(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
