/*
 * Shows questions as expandable groups, each with its answers shown as HTML in a WebView. groups
 * and children are parallel lists: children.get(i) holds the answers for groups.get(i), so both
 * need the same length. setData replaces both and redraws. Group rows are inflated fresh on each
 * call. Answer rows are reused only within the same group and reload their HTML only when the item
 * they show changes.
 */
package app.fennetia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.fennetia.sdk.R;

import java.util.List;

public class QaExpandableListAdapter extends BaseExpandableListAdapter {
    private List<String> groups;
    private List<List<String>> children;
    private Context context;

    public QaExpandableListAdapter(Context context, List<String> groups, List<List<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if children has fewer entries than groups, since both use the same index.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored; each group row is a new inflation.
        View v = LayoutInflater.from(context).inflate(R.layout.fennetia_expand_group_qa, null);
        TextView question = (TextView) v.findViewById(R.id.expand_group_qa_question_tv);
        String text = (String) getGroup(groupPosition);
        question.setText(text);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is kept only if its holder was last bound to this group; a row from
        // another group is dropped and a new one inflated. A new holder starts at group -1 and
        // child -1, so the check below always loads its first answer.
        if ((convertView == null)||(((AnswerViewHolder)convertView.getTag()).getPosition() != groupPosition)) {
            LayoutInflater factor = LayoutInflater.from(context);
            convertView = factor.inflate(R.layout.fennetia_expand_listitem_qa, null);
            convertView.setTag(new AnswerViewHolder(-1,(WebView) convertView.findViewById(R.id.expand_listitem_qa_answer_wv)));
        }

        AnswerViewHolder answerViewHolder = (AnswerViewHolder) convertView.getTag();
        // Loading HTML into a WebView is costly, so it is skipped when the row already shows this
        // group and child. The check uses both the group position and the child position.
        if (answerViewHolder.getPosition() != groupPosition || answerViewHolder.childPosition != childPosition){
            WebView answer = answerViewHolder.getWebView();
            answerViewHolder.setPosition(groupPosition);
            answerViewHolder.childPosition = childPosition;

            String text = (String) getChild(groupPosition, childPosition);
            // The answer text is loaded as HTML in UTF-8, with null for both the base URL and the
            // history URL.
            answer.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both lists are swapped before the single redraw, so the caller must pass them already
     * matched in length.
     */
    public void setData(List<String> groups, List<List<String>> children) {
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    /**
     * Records which group and child a row's WebView last loaded, so getChildView can skip loading
     * again.
     */
    class AnswerViewHolder {
        private int position;
        private int childPosition = -1;
        private WebView webView;

        AnswerViewHolder(int position, WebView webView) {
            this.position = position;
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

}
