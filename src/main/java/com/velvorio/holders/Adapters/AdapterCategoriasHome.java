/*
 * Lists categories in a RecyclerView with image, name and a count labeled as products or
 * subcategories, depending on a Singleton flag. Built with the header constructor and with
 * getTieneRecomendados equal to "si", position 0 becomes a header hosting a horizontal list driven
 * by the recommended-items adapter, and every category row shifts down by one. The first
 * constructor turns home off, so no header is shown. Row taps report the category's list index to
 * the registered OnItemClickListener.
 */
package com.velvorio.holders.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvorio.holders.R;
import com.velvorio.holders.VO.CategoriasPadreVO;
import com.velvorio.holders.utils.BitmapBorderTransformation;
import com.velvorio.holders.utils.Singleton;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterCategoriasHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Adapter {
    Context context;
    private static Singleton singleton = Singleton.getInstance();
    private LayoutInflater inflate;
    private List<CategoriasPadreVO> listCategorias;
    private OnItemClickListener listener;
    /**
     * Starts true so the header constructor enables the header; only the list-only constructor
     * sets it false.
     */
    private boolean home = true;
    private View header;
    private final int HEADER_TYPE = 0;
    private final int ITEM_TYPE = 1;

    public AdapterCategoriasHome(Context context, List<CategoriasPadreVO> listCategorias) {
        inflate = LayoutInflater.from(context);
        this.listCategorias = listCategorias;
        this.context = context;
        home = false;
    }

    public AdapterCategoriasHome(Context context, List<CategoriasPadreVO> listCategorias, View headerView, Adapter adaptadorRecomendados) {
        inflate = LayoutInflater.from(context);
        this.listCategorias = listCategorias;
        this.context = context;
        this.header = headerView;
        this.adaptadorRecomendados = adaptadorRecomendados;

    }

    private Adapter adaptadorRecomendados;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This flag check must match the ones in getItemCount and onBindViewHolder; if
        // getTieneRecomendados changes without a full refresh, row count and offsets disagree.
        if (home && singleton.getTieneRecomendados().equals("si")) {
            if (viewType == HEADER_TYPE) {
                return new HeaderViewHolder(header);
            } else if (viewType == ITEM_TYPE) {
                View v = inflate.inflate(R.layout.item_categorias_home, parent, false);
                return new ViewHolder(v);
            }
            return null;
        }
        // Without a header every view type, including the 0 that getItemViewType gives position 0,
        // gets a category row.
        View v = inflate.inflate(R.layout.item_categorias_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the header and later positions bind index position - 1, e.g. adapter
        // position 3 shows listCategorias.get(2).
        if (home && singleton.getTieneRecomendados().equals("si") && position > 0) {
            ((Bindable) holder).bind(position - 1);
        } else {
            ((Bindable) holder).bind(position);
        }
    }

    private interface Bindable {
        void bind(int i);
    }

    @Override
    public int getItemCount() {
        if (home && singleton.getTieneRecomendados().equals("si")) {
            // One extra slot for the header: 5 categories give 6 positions.
            return listCategorias.size() + 1;
        }
        return listCategorias.size();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refills the same list object passed to the constructor, so any outside reference to that
     * list sees the change too.
     */
    public void setData(List<CategoriasPadreVO> list) {
        this.listCategorias.clear();
        this.listCategorias.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always reported as header type; onCreateViewHolder ignores the type when
        // no header is in use.
        if (position == 0) {
            return HEADER_TYPE;
        } else
            return ITEM_TYPE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements Bindable {
        public ViewHolder(View v) {
            super(v);
        }

        @Override
        public void bind(int i) {
            TextView txtCategoria = itemView.findViewById(R.id.txtCategoria);
            TextView txtNumeroCategoria = itemView.findViewById(R.id.txtNumeroCategoria);
            ImageView imgCategoria = itemView.findViewById(R.id.imgCategoria);

            Picasso.get()
                    .load(listCategorias.get(i).getImagen())
                    .transform(new BitmapBorderTransformation(0, 20, Color.WHITE))
                    .into(imgCategoria);
            txtCategoria.setText(listCategorias.get(i).getCategoria());
            if (singleton.getProductosNombrar().equals("si")) {
                txtNumeroCategoria.setText(listCategorias.get(i).getCantidad() + " Productos");
            } else {
                txtNumeroCategoria.setText(listCategorias.get(i).getCantidad() + " Subcategorías");
            }
            itemView.setOnClickListener(v -> {
                // i is the index into listCategorias, already adjusted for the header, and
                // listener must be set before a tap or this call fails on null.
                listener.onItemClick(i);
            });

        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder implements Bindable {
        RecyclerView recyclerViewRecomendados;

        public HeaderViewHolder(View v) {
            super(v);
        }

        @Override
        public void bind(int i) {
            // Layout manager and adapter are set again on every bind of the header.
            recyclerViewRecomendados = itemView.findViewById(R.id.recyclerViewRecomendados);
            recyclerViewRecomendados.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false));
            recyclerViewRecomendados.setAdapter((RecyclerView.Adapter) adaptadorRecomendados);
        }
    }
}
