/*
 * Lays out a list of data items as a grid with a fixed number of cells per row, where a subclass
 * of the nested TableAdapter supplies each cell's view. init stores the adapter, gives it the
 * click listener and has it build TableRows inside this layout from the data. foldRemainRows and
 * unfold only pass through to the adapter, which shows or hides the rows it built last.
 * mTableAdapter is set only in init, so init must come before fold or unfold.
 */
package com.taotao.core.views.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TableView extends TableLayout {
    /**
     * Context saved by the constructors and handed to the adapter in init, which creates rows and
     * cells with it.
     */
    private Context mContext;
    private TableAdapter mTableAdapter;

    public TableView(Context context) {
        super(context);
        init(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void init(TableAdapter adapter, int column, List<? extends Object> datas, TableAdapter.ItemClickListener itemClickListener) {
        mTableAdapter = adapter;
        mTableAdapter.setOnItemClick(itemClickListener);
        // With null data, a null context or a column count below 1, the adapter stores the values
        // but builds nothing, and any children already in this layout stay.
        mTableAdapter.initLayout(column, this, datas, mContext);
    }

    public void foldRemainRows(int rows) {
        mTableAdapter.foldRemainRows(rows);
    }

    public void unfold() {
        mTableAdapter.unfold();
    }

    /**
     * 表格adapter
     *
     */
    public static  abstract class TableAdapter {

        private ItemClickListener mListener;
        /**
         * One TableRow per built row, top to bottom; filled by refreshLayout and read by fold and
         * unfold.
         */
        private List<TableRow> mTableRows = new ArrayList<>();
        /**
         * Item views in data order, for real items only; the invisible filler cells are not added.
         */
        private List<View> mItemViews = new ArrayList<>();
        /**
         * The data list as passed to initLayout; cells read their items from it by position.
         */
        private List<? extends Object> mItems;
        private Context mContext;
        private int mColumnCount;
        private TableLayout mLayout;

        public TableAdapter() {
        }

        /**
         * Keeps the first rows rows visible and sets the rest to GONE so they take no space.
         * Example: 7 items in 3 columns make 3 rows, and foldRemainRows(1) shows row 0 and hides
         * rows 1 and 2. Zero or less hides every row; a value at or above the row count shows all.
         */
        public void foldRemainRows(int rows) {
            int count = mTableRows.size();
            for (int i = 0; i < count; i++) {
                TableRow tableRow = mTableRows.get(i);
                if (i < rows) {
                    tableRow.setVisibility(VISIBLE);
                } else {
                    tableRow.setVisibility(GONE);
                }
            }
        }

        public void unfold() {
            int count = mTableRows.size();
            for (int i = 0; i < count; i++) {
                TableRow tableRow = mTableRows.get(i);
                tableRow.setVisibility(VISIBLE);
            }
        }

        public List<? extends Object> getData() {
            return mItems;
        }

        /**
         * 获取tableview列表中可被点击的view
         */
        public List<View> getViews() {
            return mItemViews;
        }

        /**
         * 添加自定义view入tableview列表中
         */
        public void addViews(View view) {
            // Appends to the same list refreshLayout fills. A rebuild clears it, so views added
            // here before a rebuild are dropped.
            mItemViews.add(view);
        }

        /**
         * 根据数据填充表格
         */
        private void initLayout(int column, TableLayout tableLayout, List<? extends Object> datas,
                                Context context) {
            mContext = context;
            mItems = datas;
            mLayout = tableLayout;
            mColumnCount = column;
            // The fields are stored before this check, so getData returns the passed list even
            // when nothing is built.
            if (datas == null || context == null || tableLayout == null || column < 1) {
                return;
            }
            refreshLayout(column, tableLayout, datas, context);
        }

        /**
         * 根据数据刷新表格
         */
        private void refreshLayout(int column, TableLayout tableLayout, List<? extends Object> datas, Context context) {
            // Clearing the layout and both lists first keeps a rebuild from stacking new rows
            // under old ones and keeps the lists matching what is shown.
            tableLayout.removeAllViews();
            mTableRows.clear();
            mItemViews.clear();

            int size = datas.size();
            // Row count rounds up. Example: 7 items, 3 columns gives 7 / 3 = 2 with remainder 1,
            // so 3 rows and 9 cells. Cells 7 and 8 become fillers.
            int row = size / column;
            if (size % column != 0) {
                row++;
            }
            TableRow tableRow = null;
            View view;
            for (int i = 0; i < row * column; i++) {
                View itemView = null;
                final int position = i;
                // Zero width with weight 1 gives each cell an equal share of the row width, so
                // cells line up in columns across rows.
                TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                // A new row starts at each multiple of column. i starts at 0, so tableRow is set
                // before the first addView below.
                if (i % column == 0) {
                    tableRow = new TableRow(context);
                    tableLayout.addView(tableRow,
                            new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    mTableRows.add(tableRow);
                }
                if (i < size) {
                    final Object itemObj = mItems.get(position);
                    // getItemView must return a view; a null return fails at the
                    // setOnClickListener call just after.
                    itemView = getItemView(context, itemObj, position);
                    mItemViews.add(itemView);
                    final View finalItemView = itemView;
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read when the click happens, so a later
                            // setOnItemClick takes effect without a rebuild.
                            if (mListener != null) {
                                mListener.onClick(itemObj, position, finalItemView);
                            }
                        }
                    });

                    itemView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (mListener != null) {
                                mListener.onLongClick(itemObj, position, finalItemView);
                            }
                            // Returning true consumes the long press, so a plain click does not
                            // also fire for it.
                            return true;
                        }
                    });
                    view = itemView;
                } else {
                    // The filler pads the last row. INVISIBLE still takes its weighted space, so
                    // the last row's cells keep the same width as full rows.
                    view = new TextView(context);
                    view.setVisibility(INVISIBLE);
                }
                tableRow.addView(view, lp);
            }
        }

        public void setOnItemClick(ItemClickListener listener) {
            this.mListener = listener;
        }

        /**
         * 定义每一列item的view的显示内容
         */
        public abstract View getItemView(Context context, Object item, int position);

        /**
         * tableview item点击监听器
         *
         */
        public interface ItemClickListener {

            /**
             * 点击事件
             *
             * @param item     item数据
             * @param position item在整个tableview中的位置
             * @param itemView item中可被点击的view
             */
            void onClick(Object item, int position, View itemView);

            /**
             * 长按点击事件
             *
             * @param item     item数据
             * @param position item在整个tableview中的位置
             * @param itemView item中可被点击的view
             */
            void onLongClick(Object item, int position, View itemView);
        }
    }
}
