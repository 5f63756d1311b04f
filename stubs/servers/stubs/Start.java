/*
 * The start (see README): starts the ERP and API stand-ins, stores the settings of a phone that
 * was set up for driver 7, opens MainActivity under Robolectric, the app's host here, as the
 * phone's launcher would (it syncs), prints what the screen lists and writes target/screen.png.
 * Run with: mvn -q test -Dtest=Start
 */
package stubs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.activities.MainActivity;
import com.zallalio.repartomercadito.application.SPClass;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The stand-ins that setUpPhone started last. */
    public static ErpStub erp;
    public static ApiStub api;

    /**
     * Starts both stand-ins and stores what a set-up phone holds: the API address, the ERP
     * connection data it gives, and the signed-in user.
     */
    public static ApiStub setUpPhone(int user, boolean supervisor) throws Exception {
        erp = ErpStub.start();
        api = ApiStub.start(versionName());
        new SPClass(RuntimeEnvironment.getApplication());
        SPClass.strSetSP("url_api", api.url);
        SPClass.strSetSP("ip", ErpStub.IP);
        SPClass.strSetSP("port", ErpStub.PORT);
        SPClass.strSetSP("database", ErpStub.DATABASE);
        SPClass.strSetSP("user_db", ErpStub.USER);
        SPClass.strSetSP("password_db", ErpStub.PASSWORD);
        SPClass.intSetSP("user", user);
        SPClass.boolSetSP("isSupervisor", supervisor);
        return api;
    }

    public static String versionName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    }

    /** Runs the main looper, where background work and HTTP answers come back, until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (!done.getAsBoolean())
            throw new AssertionError("Timed out");
    }

    @Test
    public void start() throws Exception {
        ApiStub api = setUpPhone(7, false);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        waitFor(() -> !SPClass.strGetSP("date_last_sync").equals("ND"));
        api.stop();

        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        if (summary != null)
            System.out.println(shadowOf(summary).getTitle() + ": " + shadowOf(summary).getMessage().toString().replace("\n\n", " /"));
        System.out.println("== " + activity.getTitle() + " ==");
        RecyclerView list = activity.findViewById(R.id.recyclerViewRelations);
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            System.out.println("(no data)");
        } else {
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                System.out.println(texts(holder.itemView));
            }
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder line = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                line.append(line.length() > 0 ? " | " : "").append(texts(((ViewGroup) view).getChildAt(i)));
        return line.toString();
    }
}
