/*
 * Shows the commission list for the stored user. onCreateView reads the user id from the "id"
 * preferences, gives the list a vertical layout manager, prepares a blocking progress dialog and
 * only then calls getcommission, because that call needs both the id and the dialog. getcommission
 * shows the dialog and enqueues a request to the commission endpoint with the id. When the reply
 * reports success, it hands the returned data to Commison_adpter, and the dialog is dismissed on
 * every outcome.
 */
package com.pelnotor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.R;
import com.pelnotor.adapter.Commison_adpter;
import com.pelnotor.model.Commission_data;
import com.pelnotor.model.Model;
import com.pelnotor.network.APIClient;
import com.pelnotor.network.NetworkInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Commision_fragment extends Fragment {

    RecyclerView commision_recy;
    SharedPreferences sharedPreferences;
    /**
     * Sent unchanged as the request parameter. It stays null when the fragment had no activity
     * during onCreateView.
     */
    String userId;
    ProgressDialog dialog;
    List<Model> data;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_commision_fragment, container, false);

        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
            userId = sharedPreferences.getString("id", "");
        }
        commision_recy = view.findViewById(R.id.commision_recy);
        commision_recy.setLayoutManager(new LinearLayoutManager(getActivity()));

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.ui_loading_b04ba4));
        // Not cancelable, so the user waits until one of the dismiss calls in getcommission runs.
        dialog.setCancelable(false);
        getcommission();
        return view;
    }


    /**
     * Fills data with ten Model entries, all built from the same argument. getcommission does not
     * read data.
     */
    void getdata(){
        data=new ArrayList<>();
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
        data.add(new Model(""));
    }

    void getcommission() {
        // start your loader here
        dialog.show();
        try {
            NetworkInterface apiService =
                    APIClient.getClient(getActivity(),"commssion.php").create(NetworkInterface.class);
            final Call<Commission_data> call = apiService.commssion(userId);
            call.enqueue(new retrofit2.Callback<Commission_data>() {
                @Override
                public void onResponse(Call<Commission_data> call, Response<Commission_data> response) {

                    if (response.body() != null) {
                        if (response.body().getResult().equals("success")){
                            commision_recy.setAdapter(new Commison_adpter(response.body().getData(), getActivity()));
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call<Commission_data> call, Throwable t) {
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            // stop your loader here
            dialog.dismiss();
        }
    }
}
