/*
 * Shows the products of one category in a grid and loads them page by page through
 * AsynkTaskProductosPorCategoria. Every task gets the same listProductos and adapter that the grid
 * uses. The category id comes from the "KEY" extra, and the user id comes from the stored user
 * JSON, or is "0" for a guest. A scroll listener asks for the next offset once the list has gone
 * idle and its last row is on screen, and it keeps doing so until desactivarLLamadoaProductos
 * turns paging off. The cart bar at the bottom is refreshed on every resume through the static
 * verCarrito.
 */
package com.velvorio.holders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.holders.Adapters.AdapterCategoriasProductos;
import com.velvorio.holders.AsynkTask.AsynkTaskDarLike;
import com.velvorio.holders.AsynkTask.AsynkTaskProductosPorCategoria;
import com.velvorio.holders.VO.ProductosTiendaVO;
import com.velvorio.holders.utils.SharedPreferencesManager;
import com.velvorio.holders.utils.Singleton;
import com.velvorio.holders.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductosPorCategoria extends Activity implements View.OnClickListener{

	AdapterCategoriasProductos adapter;
	AbsListView listProductosPorCategoria;
	String idCategoria;
	String user_id_final;
	/**
	 * Item count at which the last page request was made. A new request needs the end of the list
	 * at a different count, so reaching the same end twice sends nothing.
	 */
	private int preLast;
	// 99999 means no further page has been requested yet
	int intPagina = 99999;
	/**
	 * These views are static so the static verCarrito can reach them. They hold whichever instance
	 * ran onCreate or onResume last, and are null until then.
	 */
	static RelativeLayout lnVerCarritoProductosDeUnaCatego ;
	static TextView txtTotalVerCarritoProductosDeUnaCatego;
	LinearLayout lnBtnVerCarritoProductosDeUnaCatego;
	/**
	 * Set when scrolling goes idle and cleared when a page request starts, so one scroll gesture
	 * triggers at most one request.
	 */
	boolean activarLLamado=false;
	static TextView txtCantidadProductosCarritoProductosDeUnaCatego;
	List<ProductosTiendaVO> listProductos;  
	static Utils util = new Utils();
	private static Singleton singleton = Singleton.getInstance();
	/**
	 * Becomes true only through desactivarLLamadoaProductos, and nothing in this class sets it
	 * back, so once it is set no more pages are requested while this activity lives.
	 */
	boolean totalDeProductosporTienda=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_producto_por_categoria);
		
		Bundle extras = getIntent().getExtras();

		// With no extras, idCategoria stays null and is passed to the task as it is.
		if (extras != null) {
			 idCategoria = extras.getString("KEY");
		}

		listProductos = new ArrayList<>();
		listProductosPorCategoria = (GridView) findViewById(R.id.gVProductosPorCategoria);
		listProductosPorCategoria.setVisibility(View.VISIBLE);
		// The same list object goes to the adapter and to every task, so the list must be kept and
		// never replaced by a new one.
		adapter = new AdapterCategoriasProductos(ActivityProductosPorCategoria.this,listProductos);
		listProductosPorCategoria.setAdapter(adapter);
		
		listProductosPorCategoria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				   // The clicked product goes to the detail screen through the singleton, not the
				   // intent. The position indexes listProductos, the same list the adapter
				   // shows.
				   singleton.setProductoVo(listProductos.get(position));
				   Intent intent = new Intent(ActivityProductosPorCategoria.this, ActivityDetalleProducto.class);
				   startActivity(intent);
			   }
		});

		// Without internet, no first page is requested and this method shows no message.
		if (util.haveInternet(getApplicationContext())) {
	
			user_id_final = "";
			
			// The stored value "no" marks a guest and is sent as user id "0". Any other value is
			// parsed as JSON for its "uid". If that parse fails, user_id_final stays "" and the
			// request is still sent.
			if(SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")){
				user_id_final="0";
			}else{
				String cadenaJSON =  SharedPreferencesManager.getInfoUser(getApplicationContext());
				try {
					JSONObject jObject = new JSONObject(cadenaJSON);
					user_id_final = jObject.getString("uid");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			// The first page always uses offset "0". Later pages use intPagina.
			new AsynkTaskProductosPorCategoria(ActivityProductosPorCategoria.this,
					listProductos, adapter,getResources().getString(R.string.id_cliente),idCategoria,user_id_final,"0").execute();
		}
		
		lnVerCarritoProductosDeUnaCatego = findViewById(R.id.lnVerCarritoProductosDeUnaCatego);
		txtTotalVerCarritoProductosDeUnaCatego = findViewById(R.id.txtTotalVerCarritoProductosDeUnaCatego);
		txtCantidadProductosCarritoProductosDeUnaCatego = findViewById(R.id.txtCantidadProductosCarritoProductosDeUnaCatego);
		lnBtnVerCarritoProductosDeUnaCatego = findViewById(R.id.lnBtnVerCarritoProductosDeUnaCatego);
		lnBtnVerCarritoProductosDeUnaCatego.setOnClickListener(this);
		
		listProductosPorCategoria.setOnScrollListener(new AbsListView.OnScrollListener() {
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState)
		    {
		 
		        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
		            Log.i("a", "scrolling stopped...");
		            activarLLamado=true;
		        }
		        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ) {
		            Log.i("a", "scrolling stopped...");
		        }
		    }
		 
		    private int mLastFirstVisibleItem;
		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem,
		            int visibleItemCount, int totalItemCount)
		    {
		       // Example: firstVisibleItem 12 with visibleItemCount 8 gives lastItem 20. With
		       // totalItemCount 20 the end of the list is on screen.
		       final int lastItem = firstVisibleItem + visibleItemCount;

		       if(lastItem == totalItemCount)
		       {
		           if(preLast!=lastItem)
		           {

		        	   if(!totalDeProductosporTienda){
		        		   if(activarLLamado){
		        			   	activarLLamado=false;
		        			   	preLast = lastItem;
		        			   	// Trace: the first scroll request sends 20, and later ones send
		        			   	// 40, 60 and so on, so the offsets step by 20 after the initial
		        			   	// page at 0.
		        			   	if(intPagina==99999){
		        			   		intPagina=20;
		        			   	}else{
		        			   		intPagina+=20;
		        			   	}
		        			   
		        			   // With 10 or fewer items loaded no request is made, but the offset
		        			   // above has already moved on. Later pages send the first page's user id.
		        			   if (listProductos.size()>10) {
		        				    new AsynkTaskProductosPorCategoria(ActivityProductosPorCategoria.this,
		        							listProductos, adapter,getResources().getString(R.string.id_cliente),idCategoria,user_id_final,intPagina+"").execute();
		        			   }
		        		   }
		        	   }
		            }
		       }
		    }
		});
			
		
	}
	
	/**
	 * Puts the cart total, formatted by util.miles after a "$", and the item count into the static
	 * bar views, then shows the bar. Because it is static, it can be called without an instance of
	 * this activity.
	 */
	public static void verCarrito(){
		txtTotalVerCarritoProductosDeUnaCatego.setText("$"+util.miles(util.valorTotal()));
		txtCantidadProductosCarritoProductosDeUnaCatego.setText(util.cantidadProductosTotales());
		lnVerCarritoProductosDeUnaCatego.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.lnBtnVerCarritoProductosDeUnaCatego) {
			Intent intent = new Intent(ActivityProductosPorCategoria.this, ActivityVerCarrito.class);
			startActivity(intent);
		 }
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every return to the screen, so cart changes made elsewhere show up here,
		// in this screen's own views.
		lnVerCarritoProductosDeUnaCatego = findViewById(R.id.lnVerCarritoProductosDeUnaCatego);
		txtTotalVerCarritoProductosDeUnaCatego = findViewById(R.id.txtTotalVerCarritoProductosDeUnaCatego);
		txtCantidadProductosCarritoProductosDeUnaCatego = findViewById(R.id.txtCantidadProductosCarritoProductosDeUnaCatego);
		// An empty cart hides the bar. Any other cart refills it through verCarrito.
		if(singleton.getListCarrito().size() == 0){
			lnVerCarritoProductosDeUnaCatego.setVisibility(View.GONE);
		}else{
			verCarrito();	
		}
	}


	public void desactivarLLamadoaProductos(){
		totalDeProductosporTienda = true;
	}
	
	/**
	 * A guest is sent to the login screen after setVieneMenu("no"). A logged-in user sends a like
	 * whose argument is "idProducto/uid". A JSONException from parsing the stored user goes to the
	 * caller, and the local user_id_final hides the field.
	 */
	public void lanzarServicioLike(String idProducto) throws JSONException{
		if(SharedPreferencesManager.getInfoUser(getApplicationContext()).equals("no")){
			singleton.setVieneMenu("no");
			Intent intent = new Intent(ActivityProductosPorCategoria.this, ActivityIngresar.class);
			startActivity(intent);
		}else{
			String cadenaJSON =  SharedPreferencesManager.getInfoUser(getApplicationContext());
			JSONObject jObject = new JSONObject(cadenaJSON);
			String user_id_final = jObject.getString("uid");
			new AsynkTaskDarLike(ActivityProductosPorCategoria.this,idProducto+"/"+user_id_final).execute();
		}
	}
	
}
