/*
 * Dashboard base: after MivorioActivity has set the layout, it fills the recycler with one cell
 * per name in R.array.activity_000_classes. Each cell is titled from a string resource and opens
 * its screen through ActivityLauncher, so an interstitial can come first. The grid asks
 * ColumnGridLayoutManager for two columns.
 */
package com.mivorio.dev733677.app860930;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's screens (R.array.activity_000_classes) by title in a grid; tapping an entry opens
 * that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected DetachingRecyclerView recyclerView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate sets the dashboard_main layout that the recycler lookup below depends on.
        super.onCreate(bundle);
        recyclerView = findViewById(R.id.recycler);
        // Two is the requested count; ColumnGridLayoutManager can use more on large screens, as
        // DashboardTest shows with 3 becoming 4.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter(getActivityClassNames()));
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // The root of the platform's one-line item layout is a TextView, which
            // onBindViewHolder casts to.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each screen's title is the string named <class>_activity_title.
            final String name = classNames[position];
            ((TextView) holder.itemView).setText(getResources().getIdentifier(
                    name + "_activity_title", "string", getPackageName()));
            // The listener is replaced on every bind and captures that bind's name, so a recycled
            // cell opens the screen at its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The class is the package name plus the listed simple name, the same rule
                    // ActivityIntentHelper.openAppLink uses.
                    Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + name);
                    ActivityLauncher.launch(MivorioRecyclerActivity.this, intent);
                }
            });
        }
    }
}
