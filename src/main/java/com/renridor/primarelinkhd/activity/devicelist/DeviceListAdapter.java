/*
 * Adapter that shows one row per device with name, type, power tint and model icon. setData
 * replaces the rows without duplicates and leaves notifying to the caller; add appends one row and
 * notifies it. Row and power-button clicks are passed to the listener given at construction.
 */
package com.renridor.primarelinkhd.activity.devicelist;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.data.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
	private DeviceListAdapterListener listener;
	/**
	 * The same list instance is kept for the adapter's life; getData returns it live, not a copy.
	 */
	List<Device> dataSet = new ArrayList<>();

	public DeviceListAdapter(DeviceListAdapterListener listener, Context context) {
		this.listener = listener;
		mContext = context;
	}

	/**
	 * Clears and refills without notifying; duplicates, judged by Device.equals, keep only their
	 * first occurrence, so a list of three with one repeat yields two rows.
	 */
	void setData(List<Device> devices) {
		dataSet.clear();
		for(Device device : devices){
			if(!dataSet.contains(device))
				dataSet.add(device);
		}
	}

	List<Device> getData() {
		return dataSet;
	}

	/**
	 * Appends without a duplicate check and notifies the new last position, unlike setData.
	 */
	void add(Device device) {
		dataSet.add(device);
		notifyItemInserted(dataSet.size() - 1);
	}
	private Context mContext;
	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_device, parent, false);
		return new ViewHolder(itemView);
	}

	@Override public void onBindViewHolder(ViewHolder holder, int position) {
		// Guards against binding while the list is empty.
		if(dataSet.size() == 0) return;
		Device data = dataSet.get(position);
		if (data == null) return;

		Log.d("DeviceListAdapter", "onBindViewHolder name " + data.getName() + " address is " + data.getAddress());
		holder.txtDeviceName.setText(data.getName());
		holder.txtDeviceType.setText(data.getType());

		// Listeners are reset on every bind, so a recycled row always reports the device it
		// currently shows.
		holder.layoutListDevice.setOnClickListener(v -> listener.onItemClick(data));
		holder.imbPower.setOnClickListener(v -> listener.onPowerClick(data));
		byte status = data.getPowerStatus();
		// Power 0 tints the button red, 1 white; any other value leaves the tint from the row's
		// previous binding.
		switch (status){
			case 0:
				holder.imbPower.setColorFilter(Color.RED);
				break;
			case 1:
				holder.imbPower.setColorFilter(Color.WHITE);
				break;
			default:
				break;
		}

		// The first matching substring picks the icon; matching is case-sensitive except PRE15 and
		// PRE35, which also accept Pre15 and Pre35. A type matching none keeps the image already
		// in the row.
		if(data.getType().contains("A35")) holder.imgDevice.setImageResource(R.drawable.ico_a35);
		else if(data.getType().contains("PRE15") || data.getType().contains("Pre15")) holder.imgDevice.setImageResource(R.drawable.ico_pre15);
		else if(data.getType().contains("I15")) holder.imgDevice.setImageResource(R.drawable.ico_i15);
		else if(data.getType().contains("CD15")) holder.imgDevice.setImageResource(R.drawable.ico_cd15);
		else if(data.getType().contains("SC15")) holder.imgDevice.setImageResource(R.drawable.ico_sc15);
		else if(data.getType().contains("I25")) holder.imgDevice.setImageResource(R.drawable.ico_i25);
		else if(data.getType().contains("I35")) holder.imgDevice.setImageResource(R.drawable.ico_i35);
		else if(data.getType().contains("PRE35") || data.getType().contains("Pre35")) holder.imgDevice.setImageResource(R.drawable.ico_pre35);
		else if(data.getType().contains("CD35")) holder.imgDevice.setImageResource(R.drawable.ico_cd35);
		else if(data.getType().contains("NP5")) holder.imgDevice.setImageResource(R.drawable.ico_np5);
		else if(data.getType().contains("SPA25")) holder.imgDevice.setImageResource(R.drawable.ico_spa25);
		else if(data.getType().contains("SP35")) holder.imgDevice.setImageResource(R.drawable.ico_sp35);
	}

	@Override public int getItemCount() {
		return dataSet.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.imgDevice) ImageView imgDevice;
		@BindView(R.id.txtDeviceName) TextView txtDeviceName;
		@BindView(R.id.txtDeviceType) TextView txtDeviceType;
		@BindView(R.id.imbPower) ImageButton imbPower;
		@BindView(R.id.layoutListDevice) RelativeLayout layoutListDevice;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
