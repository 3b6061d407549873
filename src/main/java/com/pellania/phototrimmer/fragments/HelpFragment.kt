/*
 * Shows a text screen titled with the help string. One text view holds a tappable HTML link, and
 * the other holds an underlined privacy-policy label with a click listener. onCreateView fills the
 * nullable binding, which onViewCreated then dereferences, and onDestroyView clears it.
 */
package com.pellania.phototrimmer.fragments

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import app.paths.bindings.ScrollPanelBinding
import app.ui.actions.BaseFragment
import app.ui.actions.HelpClickListener
import com.pellania.phototrimmer.R

class HelpFragment : BaseFragment() {

   
    /**
     * Non-null only between onCreateView and onDestroyView, so the !! uses in onViewCreated depend
     * on that order.
     */
    private var binding: ScrollPanelBinding? = null


    override fun onBackPressed() {
        mainActivity.navigateUp()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fr_help, container, false)
        // Id of the first required view that is missing from the layout
        var missingId = R.id.example_of_use
        val exampleOfUse = view.findViewById<TextView>(R.id.example_of_use)
        if (exampleOfUse != null) {
            val mainLayout = view as ScrollView
            val privacyPolicy = view.findViewById<TextView>(R.id.privacy_policy)
            if (privacyPolicy != null) {
                // The root ScrollView is passed in two argument positions.
                binding = ScrollPanelBinding(mainLayout, exampleOfUse, mainLayout, privacyPolicy)
                return binding!!.mainLayout
            }
            missingId = R.id.privacy_policy
        }
        val resourceName = view.resources.getResourceName(missingId)
        // A missing view stops inflation with the resource's name rather than returning a broken
        // layout.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mainActivity.currentFragment = this
        mainActivity.setToolbarTitleRes(R.string.help)
        mainActivity.updateDrawerLock(false)
        clearEntries()
        mainActivity.updateToolbarActions(fatItem = false)
        binding!!.titleText.isClickable = true
        // Without this movement method, the anchor in the HTML text would not respond to taps.
        binding!!.titleText.movementMethod = LinkMovementMethod.getInstance()
        val anchorStyle = "<a href='https://www.youtube.com/watch?v=example'>"
        val msgText = mainActivity.resources.getString(R.string.watch_an_example)
        val text = "${anchorStyle}${msgText}</a>"
        // The flagged fromHtml overload exists from API N onward, so older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding!!.titleText.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            binding!!.titleText.text = Html.fromHtml(text)
        }
        val content = SpannableString(getString(R.string.privacy_policy))
        // The underline covers the whole string, from index 0 to its length.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        binding!!.bodyText.text = content
        binding!!.bodyText.setOnClickListener(HelpClickListener(this))
    }
}
