package android.a.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bridge: the support library's Fragment under the shrunk name the app's fragments extend. The
 * lifecycle callbacks call the shrunk methods, so the fragments' own overrides run.
 */
public class r extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    public void a(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        a(hidden);
    }

    public void j() {
        super.onResume();
    }

    @Override
    public void onResume() {
        j();
    }

    public void l() {
        super.onPause();
    }

    @Override
    public void onPause() {
        l();
    }

    public void m() {
        super.onStop();
    }

    @Override
    public void onStop() {
        m();
    }

    public void o() {
        super.onDestroy();
    }

    @Override
    public void onDestroy() {
        o();
    }

    public final FragmentActivity c() {
        return getActivity();
    }

    public final Context b() {
        return getContext();
    }

    public final Resources d() {
        return getResources();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public final boolean g() {
        return isVisible();
    }
}
