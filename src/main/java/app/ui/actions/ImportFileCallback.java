/*
 * Callback that takes a file name, width, height and mode, shows the activity's please-wait
 * indicator and then starts an export through ExportImageTaskKt.launchExport.
 */
package app.ui.actions;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.fragments.MainFragment;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ImportFileCallback extends Lambda<Unit> implements Function4<String, Integer, Integer, Integer, Unit> {
    public final MainFragment mainFragment;

    public ImportFileCallback(MainFragment mainFragment) {
        super(4);
        this.mainFragment = mainFragment;
    }

    @Override
    public Unit invoke(String str, Integer num, Integer num2, Integer num3) {
        String fileName = str;
        // Unboxing throws NullPointerException if any of the three Integer arguments is null,
        // before anything is shown.
        int width = num.intValue();
        int height = num2.intValue();
        int mode = num3.intValue();
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        MainFragment fragment = this.mainFragment;
        int i = MainFragment.DEFAULT_PAGE_INDEX;
        fragment.getMainActivity().showPleaseWait();
        // The argument order differs from invoke's: mode comes first, then file name, width and
        // height.
        ExportImageTaskKt.launchExport(fragment, mode, fileName, width, height);
        return Unit.INSTANCE;
    }
}
