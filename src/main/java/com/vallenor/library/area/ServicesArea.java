package com.vallenor.library.area;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.ServiceTimesFragment;
import com.vallenor.library.model.Service;

import java.util.List;

/**
 * An area listing the church's service times, as given in the church configuration.
 */
public class ServicesArea extends AbstractArea {

	protected List<Service> services;

	@Nullable public List<Service>
	getServices() {
		return services;
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return ServiceTimesFragment.class;
	}
}
