/*
 * Lists the group members offered while a mention is typed, one full name per row in the
 * platform's simple list item layout. The fragment sets the members and the pick listener, and a
 * tap passes that row's member to the listener. findMemberByFirstAndLastName lets a typed
 * "@FirstLast" be matched to a member without a tap.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.model.PeopleGroupMember

/** The members offered for a mention, by name; a tap picks one. */
class MentionsListAdapter(
    val context: Context,
    val fragment: AbstractChatMessageListFragment<*, *>
) : RecyclerView.Adapter<MentionsListAdapter.MentionViewHolder>() {

    private var dataList: List<PeopleGroupMember> = listOf()
    /**
     * Does nothing until setOnSelectMentionUser is called, so earlier taps are ignored.
     */
    private var onSelectMentionUser: (PeopleGroupMember) -> Unit = {}

    fun setOnSelectMentionUser(listener: (PeopleGroupMember) -> Unit) {
        onSelectMentionUser = listener
    }

    /** The members offered; the caller tells the adapter of the change. */
    fun setDataList(list: List<PeopleGroupMember>) {
        dataList = list
    }

    /** The member offered with that name, case aside. */
    fun findMemberByFirstAndLastName(firstName: String, lastName: String): PeopleGroupMember? =
        dataList.firstOrNull { it.firstName.equals(firstName, true) && it.lastName.equals(lastName, true) }

    override fun getItemCount(): Int = dataList.size

    /**
     * The root of simple_list_item_1 is itself a TextView, which this cast relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MentionViewHolder =
        MentionViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: MentionViewHolder, position: Int) {
        val member = dataList[position]
        holder.name.text = member.fullName
        // The listener captures the member bound now; a recycled row gets a new listener on its
        // next bind.
        holder.name.setOnClickListener { onSelectMentionUser(member) }
    }

    class MentionViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}
