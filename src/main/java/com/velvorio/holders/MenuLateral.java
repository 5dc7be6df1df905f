/*
 * Builds the left slide-out menu for a host activity and wires each row to navigation. The caller
 * passes the activity and a screen index, then calls menu(), which attaches the menu layout to a
 * new Drawer, looks up its views, adapts them to whether a user is stored in preferences, sets
 * click handlers and returns the Drawer. The view fields stay null until menu() runs, so
 * mostrarCategorias, logueadoPrueba and getImgFotoMenu only work after it. Handlers share flags
 * through the Singleton, and CircleTransform crops the profile photo to a circle for Picasso.
 */
package com.velvorio.holders;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuLateral {
    /**
     * Index of the screen hosting the menu. A row whose index matches only toggles the drawer
     * instead of relaunching its own screen: 0 home, 1 profile, 2 history, 3 favorites, 4 chat, 5
     * blog, 7 social, 8 categories; the call row has no index.
     */
    int mirarActivity;
    Drawer slide_me;

    private ImageView imgFotoMenu;
    private RelativeLayout relImgMenu;
    private LinearLayout linear_home;
    private LinearLayout linear_perfil;
    private LinearLayout linear_historial;
    private LinearLayout linear_favoritos;
    private LinearLayout linear_chat;
    private LinearLayout linear_blog;
    private LinearLayout linear_llamar;
    private LinearLayout linear_redes;
    private LinearLayout linear_categorias;

    /**
     * Process-wide state read for the categories setting and written with the vieneMenu flag by
     * the row handlers.
     */
    private Singleton singleton = Singleton.getInstance();

    Activity context;

    public MenuLateral(Activity context, int mirarActivity){
        this.context = context;
        this.mirarActivity = mirarActivity;
    }

    /**
     * Must be called once before any other instance method, since it assigns every view field;
     * returns the Drawer the host activity keeps.
     */
    public Drawer menu(){
        slide_me = new Drawer(context);
        slide_me.setLeftBehindContentView(R.layout.menuizq);

        // The lookups run on the activity after the menu layout is set on the drawer, so ids from
        // that layout are expected to resolve through the activity.
        imgFotoMenu = context.findViewById(R.id.imgFotoMenu);
        relImgMenu = context.findViewById(R.id.relImgMenu);
        linear_home = context.findViewById(R.id.linear_home);
        linear_perfil = context.findViewById(R.id.linear_perfil);
        linear_historial = context.findViewById(R.id.linear_historial);
        linear_favoritos = context.findViewById(R.id.linear_favoritos);
        linear_chat = context.findViewById(R.id.linear_chat);
        linear_blog = context.findViewById(R.id.linear_blog);
        linear_llamar = context.findViewById(R.id.linear_llamar);
        linear_redes = context.findViewById(R.id.linear_redes);
        linear_categorias = context.findViewById(R.id.linear_categorias);

        // getInfoUser yields "no" when no user is stored and the user's JSON otherwise; a guest
        // gets the photo area, no history or favorites rows, and the local default picture.
        if(SharedPreferencesManager.getInfoUser(context).equals("no")){
            relImgMenu.setVisibility(View.VISIBLE);
            linear_historial.setVisibility(View.GONE);
            linear_favoritos.setVisibility(View.GONE);
            imgFotoMenu.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_profile));
        }else{
            String datosUser = SharedPreferencesManager.getInfoUser(context);
            if (!datosUser.equals("no")){
                try {
                    // The stored JSON must hold a "foto" URL; a missing key or malformed JSON
                    // throws JSONException and falls through to the default picture below.
                    JSONObject json = new JSONObject(datosUser);
                    // Both Picasso's memory cache and the HTTP cache are skipped, so each menu
                    // build fetches the photo again; a failed load shows the local default
                    // drawable.
                    Picasso.get().load(json.getString("foto")).error(R.drawable.ic_default_profile)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .transform(new CircleTransform())
                            .into(getImgFotoMenu());
                } catch (JSONException e) {
                    // Same pipeline as above, loading the server's default picture instead of the
                    // user's.
                    Picasso.get().load("http://api.tienda.example/imgs_usuarios/defecto.png").error(R.drawable.ic_default_profile)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .transform(new CircleTransform())
                            .into(getImgFotoMenu());
                }
            }else{
                Picasso.get().load("http://api.tienda.example/imgs_usuarios/defecto.png").error(R.drawable.ic_default_profile)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .transform(new CircleTransform())
                        .into(getImgFotoMenu());
            }
        }

        // Only ever shows the row here; hiding it when the setting changes is left to
        // mostrarCategorias.
        if(singleton.getMostrarCategoriasLateral().equals("si")){
            linear_categorias.setVisibility(View.VISIBLE);
        }

        linear_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the vieneMenu flag reset so a stale "si" from the profile row does
                // not carry over.
                if (SharedPreferencesManager.getInfoUser(context).equals("no")){
                    singleton.setVieneMenu("no");
                }

                // Other screens are replaced rather than stacked: the new activity starts with the
                // slide-in animation and the current one finishes, so repeated menu jumps do not
                // grow the back stack.
                if (mirarActivity == 0){
                    slide_me.toggleLeftDrawer();
                }else{
                    Intent intent = new Intent(context, ActivityHome.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }
            }
        });

        linear_perfil.setOnClickListener(v -> {
            if (SharedPreferencesManager.getInfoUser(context).equals("no")){
                singleton.setVieneMenu("no");
            }

            if (mirarActivity == 1){
                slide_me.toggleLeftDrawer();
            } else {
                // Guests tapping profile go to the login screen instead, and this is the only
                // place vieneMenu is set to "si".
                if(SharedPreferencesManager.getInfoUser(context).equals("no")){
                    singleton.setVieneMenu("si");
                    Intent intent = new Intent(context, ActivityIngresar.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }else{
                    Intent intent = new Intent(context, ActivityPerfil.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }
            }
        });

        linear_historial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesManager.getInfoUser(context).equals("no")){
                    singleton.setVieneMenu("no");
                }

                if (mirarActivity == 2){
                    slide_me.toggleLeftDrawer();
                }else{
                    Intent intent = new Intent(context, ActivityHistorial.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }
            }
        });

        linear_favoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesManager.getInfoUser(context).equals("no")){
                    singleton.setVieneMenu("no");
                }

                if (mirarActivity == 3){
                    slide_me.toggleLeftDrawer();
                }else{
                    Intent intent = new Intent(context, ActivityFavoritos.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }
            }
        });

        linear_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesManager.getInfoUser(context).equals("no")){
                    singleton.setVieneMenu("no");
                }

                if (mirarActivity == 4){
                    slide_me.toggleLeftDrawer();
                }else{
                    Intent intent = new Intent(context, ActivityHome.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }
            }
        });

        linear_blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the rows above, this row resets the flag whether or not a user is stored,
                // as do the call, social and categories rows.
                singleton.setVieneMenu("no");

                if (mirarActivity == 5){
                    slide_me.toggleLeftDrawer();
                }else{
                    Intent intent = new Intent(context, ActivityHome.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }
            }
        });

        // The row is hidden when no shop phone is stored; its handler is still attached but cannot
        // be reached.
        if(SharedPreferencesManager.getTelTienda(context).equals("no")){
            linear_llamar.setVisibility(View.GONE);
        }

        linear_llamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleton.setVieneMenu("no");
                // ACTION_CALL dials immediately rather than opening the dialer, and the number is
                // read at click time, so a number saved after the menu was built is used.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+SharedPreferencesManager.getTelTienda(context)));
                // Without the call permission the click does nothing
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                context.startActivity(intent);
            }
        });

        linear_redes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleton.setVieneMenu("no");

                if (mirarActivity == 7){
                    slide_me.toggleLeftDrawer();
                }else{
                    Intent it = new Intent(context, ActivityRedes.class);
                    context.startActivity(it);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }
            }
        });

        linear_categorias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleton.setVieneMenu("no");

                if (mirarActivity == 8){
                    slide_me.toggleLeftDrawer();
                }else{
                    // Clears the categories-home flag before opening the categories screen from
                    // the menu.
                    singleton.setCategoriasHome("no");
                    Intent intent = new Intent(context, ActivityCategoriasNuevo.class);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
                    context.finish();
                }
            }
        });
        return slide_me;
    }

    public ImageView getImgFotoMenu() {
        return imgFotoMenu;
    }

    /**
     * Re-syncs the categories row with the current setting in both directions, unlike menu() and
     * logueadoPrueba which only show it.
     */
    public void mostrarCategorias(){
        if(singleton.getMostrarCategoriasLateral().equals("si")){
            linear_categorias.setVisibility(View.VISIBLE);
        }else{
            linear_categorias.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the menu to its signed-in form in place without rebuilding it; the profile picture
     * is not reloaded here.
     */
    public void logueadoPrueba(){
        relImgMenu.setVisibility(View.VISIBLE);
        linear_historial.setVisibility(View.VISIBLE);
        linear_favoritos.setVisibility(View.VISIBLE);

        if(singleton.getMostrarCategoriasLateral().equals("si")){
            linear_categorias.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picasso transformation that crops the image to a centered square and paints it as a circle
     * with transparent corners.
     */
    public static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // For a 300x200 source, size is 200, x is (300-200)/2 = 50 and y is 0, so the middle
            // 200x200 square is kept.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // Picasso requires the input to be recycled when a new bitmap is returned; when the
            // crop is the whole source, createBitmap may return the same object, which must not be
            // recycled yet.
            if (squaredBitmap != source) {
                source.recycle();
            }

            // The output is blank and has the same pixel config as the source; drawing the circle
            // leaves the pixels outside it untouched.
            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // CLAMP repeats edge pixels, though the circle never reaches past the square, and the
            // shader starts at the origin so the square lines up with the output.
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // With size 200, r is 100, so the circle is centered at (100, 100) and touches all
            // four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The square's pixels are already copied onto the output canvas, so it can be
            // released.
            squaredBitmap.recycle();
            return bitmap;
        }

        /**
         * Picasso adds this key to its cache key, so circled and unmodified copies of the same URL
         * are cached apart.
         */
        @Override
        public String key() {
            return "circle";
        }
    }

}
