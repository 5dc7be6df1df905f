/*
 * Sets up the profile screen. onCreate builds the side menu and keeps its drawer, tints the menu
 * button and gives it a click listener. It then fills the name, e-mail and photo from the user
 * JSON returned by SharedPreferencesManager.getInfoUser. A click on the menu button reaches
 * onClick, which toggles that drawer, so slide_me has to be assigned in onCreate before any click
 * can arrive.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's screen: name, e-mail and photo of the stored user, with the side menu.
 */
public class ActivityPerfil extends Activity implements View.OnClickListener {

    Utils util = new Utils();
    MenuLateral menui;
    /**
     * Assigned once in onCreate from MenuLateral.menu(); onClick uses it to open or close the left
     * drawer.
     */
    private Drawer slide_me;

    ImageView imgBtnMenuPerfil, imgFotoPerfil;
    TextView txtNombrePerfil, txtEmailPerfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);

        // The menu is built before the button gets its listener, since onClick relies on slide_me.
        menui = new MenuLateral(this, 1);
        slide_me = menui.menu();

        imgBtnMenuPerfil = findViewById(R.id.imgBtnMenuPerfil);
        imgBtnMenuPerfil.setImageDrawable(util.drawableColorTres(getApplicationContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.btn_menu, null)));
        imgBtnMenuPerfil.setOnClickListener(this);

        imgFotoPerfil = findViewById(R.id.imgFotoPerfil);
        txtNombrePerfil = findViewById(R.id.txtNombrePerfil);
        txtEmailPerfil = findViewById(R.id.txtEmailPerfil);

        try {
            // The stored user string must parse as a JSON object with fullname, email and foto
            // keys; a failure at any step is only logged, and fields set before it keep their
            // values, so a missing foto key still leaves the name and e-mail shown.
            JSONObject json = new JSONObject(SharedPreferencesManager.getInfoUser(getApplicationContext()));
            txtNombrePerfil.setText(json.getString("fullname"));
            txtEmailPerfil.setText(json.getString("email"));
            // Picasso loads the image asynchronously, passes it through
            // MenuLateral.CircleTransform and shows ic_default_profile if the load fails.
            Picasso.get().load(json.getString("foto")).error(R.drawable.ic_default_profile)
                    .transform(new MenuLateral.CircleTransform())
                    .into(imgFotoPerfil);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBtnMenuPerfil) {
            slide_me.toggleLeftDrawer();
        }
    }
}
