/*
 * Shows a searchable, swipe-to-refresh list of contacts from ContactController and opens a detail
 * screen when a row is tapped. onAttach stores the MainActivity host, registers with
 * SmsApp.getImageLoader() so the @Subscribe handler gets events, and reads the drawer flag.
 * onCreateView then builds the optional action bar with search, wires up the refresh layout and
 * adapter, and fills the lists. allContacts holds the sorted full set. displayedContacts is the
 * list instance the adapter shows, so filtering changes it in place and then notifies. A
 * ContactsLoadedEvent that follows a refresh stops the spinner and rebuilds both lists.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import com.pelbenix.messenger.R
import com.pelbenix.messenger.activity.ContactDetailFragment
import com.pelbenix.messenger.activity.MainActivity
import com.pelbenix.messenger.app.SmsApp
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The rows of this list are UserProfiles; these are the names the screen reads them by. */
private typealias ContactModel = UserProfile
/**
 * sort_name, gap_name and userName are the three fields filterContacts matches against, in that
 * order.
 */
private val UserProfile.sort_name: String? get() = contactNickname
private val UserProfile.gap_name: String? get() = nickname
private val UserProfile.userName: String? get() = username
/**
 * Ignores its receiver and delegates to the static MessageDatabase.loadContact.
 */
private fun MessageDatabase.getContactByGapId(userId: Int): UserProfile? = MessageDatabase.loadContact(userId)

class ContactListFragment : BaseFragment() {
    // Stays null unless the host is a MainActivity, but onCreateView dereferences it with !!, so a
    // MainActivity host is required.
    private var activity: MainActivity? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var adapter: ContactsAdapter? = null
    // Only newInstance sets this to true; a fragment built directly gets no action bar or search
    // field.
    private var openedFromDrawer = false
    private var searchItem: ActionBarMenuItem? = null
    private var searching = false
    // This is the same list object the adapter was given, so it must be cleared and refilled
    // rather than reassigned.
    private val displayedContacts = ArrayList<ContactModel>()
    // The unfiltered source, sorted by displayName, that every filter pass reads from.
    private val allContacts = ArrayList<ContactModel>()

    companion object {
        @JvmStatic
        fun newInstance(): ContactListFragment {
            val fragment = ContactListFragment()
            val args = Bundle()
            args.putBoolean("IS_OPENED_FROM_DRAWER", true)
            fragment.arguments = args
            return fragment
        }

        // Passes lastSeen as "raw_contact_id" and userId as "identifier". With no parent fragment
        // it opens via show2. Otherwise it replaces content_frame in the child manager and adds a
        // back-stack entry, which back() later checks. commitAllowingStateLoss lets this commit
        // even after state has been saved.
        private fun onContactClick(fragment: ContactListFragment, contact: ContactModel) {
            AppUtils.hideKeyboard(fragment.activity)
            val bundle = Bundle()
            bundle.putLong("raw_contact_id", contact.lastSeen)
            bundle.putInt("identifier", contact.userId)
            if (fragment.parentFragment == null) ContactDetailFragment.show2(fragment.activity, bundle)
            else fragment.childFragmentManager.beginTransaction()
                .replace(R.id.content_frame, ContactDetailFragment.newInstance(bundle), "CONTACT_DETAIL_TAG")
                .addToBackStack("CONTACT_DETAIL_TAG")
                .commitAllowingStateLoss()
        }

        // For a userId of 0 or less, this only tries to fill in userId and opens nothing. For a
        // positive id, it calls openAuiIfValid with the id as a string.
        private fun onContactLongClick(fragment: ContactListFragment, contact: ContactModel) {
            if (contact.userId <= 0) {
                // look the contact up by the first of its phone numbers that has a known gap id
                val phones = AppUtils.getPhoneNumbers(contact.lastSeen)
                var notReqContact: ContactModel? = null
                for (phone in phones) {
                    // Only the first phone number found in fileTypeIds is used, because the loop
                    // breaks after the lookup, even if that lookup returns null.
                    if (SmsApp.fileTypeIds.containsKey(phone)) {
                        val gapIdentifier = SmsApp.fileTypeIds[phone]
                        notReqContact = SmsApp.dataManager.getContactByGapId(gapIdentifier!!)
                        break
                    }
                }
                // If no number matched or no contact loaded, userId stays as it was. For example,
                // 0 with numbers [a, b] where only b is mapped takes the userId of b's contact.
                if (notReqContact != null) contact.userId = notReqContact.userId
            } else fragment.activity!!.openAuiIfValid(contact.userId.toString())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            this.activity = context
        }
        // The isRegistered check keeps a second onAttach from registering twice; onDetach undoes
        // it with the same check.
        if (!SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().register(this)
        }
        val data = arguments
        if (data != null) {
            openedFromDrawer = data.getBoolean("IS_OPENED_FROM_DRAWER")
        }
    }

    override fun onDetach() {
        if (SmsApp.getImageLoader().isRegistered(this)) {
            SmsApp.getImageLoader().unregister(this)
        }
        super.onDetach()
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast to LinearLayout is needed so the action bar can be inserted at index 0 above
        // the list.
        val fragmentView = inflater.inflate(R.layout.contacts_fragment, null, false) as LinearLayout
        if (openedFromDrawer) {
            createActionBar(activity)
            actionBar.setTitle(getString(R.string.ContactsTitle))
            actionBar.setActionBarMenuOnItemClick(object : ActionBarMenuListener() {
                override fun onMenuItemClick(id: Int) {
                    // An id of -1 is the action bar's back item, which goes through back().
                    if (id == -1) back()
                }
            })
            searchItem = actionBar.createMenu().addItem(0, R.drawable.ic_ab_search).enableSearch().setSearchListener(object : SearchListener() {
                override fun onSearchExpand() {
                    searching = true
                }

                override fun onSearchCollapse() {
                    searching = false
                    // The adapter is created further down in onCreateView, so search callbacks
                    // check it first because filterContacts needs it.
                    if (adapter != null) {
                        // An empty query takes the else branch of filterContacts and restores the
                        // full list.
                        filterContacts("")
                    }
                }

                override fun onTextChanged(text: EditText) {
                    if (adapter != null) {
                        val searchText = text.text.toString()
                        filterContacts(searchText)
                    }
                }
            })
            if (searchItem != null) {
                searchItem!!.searchField.hint = getString(R.string.Search)
            }
            // Index 0 places the action bar first in the LinearLayout. LayoutParamsFactory
            // receives a height of 56.
            fragmentView.addView(actionBar, 0, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, 56, Gravity.TOP))
        }

        refreshLayout = fragmentView.findViewById(ViewIds.swipeRefreshLayout)
        refreshLayout!!.setBackgroundColor(ThemeManager.getColor("windowBackground"))
        refreshLayout!!.isEnabled = true
        refreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The load runs asynchronously. The spinner stays on until onEventMainThread
                // receives the ContactsLoadedEvent.
                ContactController.getInstance().loadWhiteListAsync()
                refreshLayout!!.isRefreshing = true
            }
        })

        adapter = ContactsAdapter(
            activity!!,
            displayedContacts,
            { contact -> onContactClick(this@ContactListFragment, contact) },
            { contact -> onContactLongClick(this@ContactListFragment, contact) }
        )

        val recyclerView = fragmentView.findViewById<RecyclerView>(ViewIds.recyclerView)!!
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // Fills the list at once from whatever ContactController already holds, before any
        // refresh.
        reloadContacts()
        return fragmentView
    }

    private fun reloadContacts() {
        allContacts.clear()
        displayedContacts.clear()
        // Copies the values into a new list so the loop runs over a snapshot of the controller's
        // map.
        val contacts = ArrayList(ContactController.getInstance().contactsById.values)
        for (contact in contacts) {
            // Keeps only contacts whose mobile equals "-1", ignoring case; all others are left out
            // of both lists.
            if ("-1".equals(contact.mobile, ignoreCase = true)) {
                allContacts.add(contact)
            }
        }
        if (allContacts.size > 1) allContacts.sortWith(compareBy { it.displayName })
        displayedContacts.addAll(allContacts)
        adapter?.notifyDataSetChanged()
    }

    // Trims the query and matches case-sensitively with contains. The continue statements mean
    // each contact is added at most once, in allContacts order. For example, " Al " becomes "Al",
    // which matches a contact whose contactNickname is null and whose nickname is "Alex". A blank
    // query shows allContacts again. Both branches need adapter to be set.
    fun filterContacts(query: String) {
        val query = query.trim()
        if (!TextUtils.isEmpty(query) && adapter != null) {
            val results = ArrayList<ContactModel>()
            for (u in allContacts) {
                var name: String
                name = u.sort_name ?: ""
                if (!TextUtils.isEmpty(name) && name.contains(query)) {
                    results.add(u)
                    continue
                }
                name = u.gap_name ?: ""
                if (!TextUtils.isEmpty(name) && name.contains(query)) {
                    results.add(u)
                    continue
                }
                name = u.userName ?: ""
                if (!TextUtils.isEmpty(name) && name.contains(query)) {
                    results.add(u)
                }
            }
            displayedContacts.clear()
            displayedContacts.addAll(results)
            adapter!!.notifyDataSetChanged()
        } else {
            displayedContacts.clear()
            displayedContacts.addAll(allContacts)
            adapter!!.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(contactsLoadedEvent: ContactsLoadedEvent) {
        // Events that arrive before onCreateView has created the adapter are ignored.
        if (adapter != null) {
            if (refreshLayout != null) {
                // Posting runs the spinner reset on the refresh layout's next message instead of
                // right away.
                refreshLayout!!.post {
                    refreshLayout!!.isRefreshing = false
                }
                refreshLayout!!.destroyDrawingCache()
                refreshLayout!!.clearAnimation()
            }
            reloadContacts()
        }
    }

    // While the child back stack has entries, this only forwards to a ContactDetailFragment in
    // content_frame and pops nothing itself. Otherwise, an open search field is closed first and
    // the method returns. Only after that does it pop the activity's back stack.
    fun back() {
        val fm = childFragmentManager
        if (fm.backStackEntryCount > 0) {
            if (fm.findFragmentById(R.id.content_frame) is ContactDetailFragment) {
                val contactDetailFragment = fm.findFragmentById(R.id.content_frame) as ContactDetailFragment
                contactDetailFragment.back()
            }
        } else {
            if (searchItem != null) {
                if (actionBar.isSearchFieldVisible) {
                    actionBar.closeSearchField()
                    searching = false
                    return
                }
            }
            if (activity != null) {
                val manager = activity!!.supportFragmentManager
                if (manager != null) {
                    manager.popBackStack()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
