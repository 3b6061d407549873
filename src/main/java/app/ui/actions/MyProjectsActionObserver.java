/*
 * Dispatches integer action codes observed on the projects screen. Codes 101 and 102 save: they
 * update the open project if there is one, and otherwise ask for a name, each with its own toast
 * callbacks. Code 105 asks to confirm deleting the selected project, 104 asks to confirm deleting
 * the selected projects, and 103 opens a rename dialog for the selected project. Null and any
 * other code fall through every branch and do nothing.
 */
package app.ui.actions;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Observer;

import com.pellania.phototrimmer.MainActivity;
import com.pellania.phototrimmer.R;
import app.project.data.ProjectSummary;
import app.ui.dialog.ProjectNameDialog;
import app.util.AppUtilsKt;
import com.pellania.phototrimmer.fragments.MyProjectsFragment;
import unnamed.MyProjectsMarkAction;
import unnamed.MyProjectsRefreshAction;
import unnamed.MyProjectsSaveToastAction;
import unnamed.MyProjectsSaveToastShowAction;

import java.util.Objects;

public final class MyProjectsActionObserver implements Observer {
    public final MyProjectsFragment fragment;

    @Override
    public void onChanged(Object value) {
        MyProjectsFragment owner = fragment;
        Integer action = (Integer)value;
        int NO_FLAGS = MyProjectsFragment.NO_FLAGS;
        // The negated checks form a chain: 101 is handled in the outermost else, and 102 in the
        // else just before it.
        if (action == null || action != 101) {
            if (action == null || action != 102) {
                ProjectSummary summary;
                String str;
                if (action != null && action == 105) {
                    // selectedPosition must index the adapter's current items, or get throws
                    // before any dialog appears.
                    summary = (ProjectSummary) owner.getAdapter().getItems().get(owner.getProjectsViewModel().selectedPosition);
                    str = summary.title;
                    String questionMark;
                    // The punctuation is chosen by comparing the idioma string resource with
                    // "arabic". Only an exact match gives the Arabic question mark.
                    if (Objects.equals(owner.getMainActivity().getString(R.string.idioma), "arabic")) {
                        questionMark = "\u061f";
                    } else {
                        questionMark = "?";
                    }

                    String startInterrogation = owner.getMainActivity().getString(R.string.start_interrogation);
                    String msgAlert;
                    // A start_interrogation value of "a" means no leading mark. Any other value is
                    // prefixed verbatim, with no space, before the delete text.
                    if (Objects.equals(startInterrogation, "a")) {
                        msgAlert = owner.getMainActivity().getString(R.string.delete) + " \"" + str + "\" " + questionMark;
                    } else {
                        msgAlert = startInterrogation + owner.getMainActivity().getString(R.string.delete) + " \"" + str + "\" " + questionMark;
                    }

                    // The positive and negative callbacks are the same class, told apart by its
                    // first argument: 1 for confirm and 0 for cancel.
                    MyProjectsMarkAction confirmAction = new MyProjectsMarkAction(1, owner);
                    owner.getMainActivity().showConfirmDialog(null, msgAlert, confirmAction, null, new MyProjectsMarkAction(0, owner), true);
                } else if (action == null || action != 104) {
                    if (action != null && action == 103) {
                        summary = (ProjectSummary) owner.getAdapter().getItems().get(owner.getProjectsViewModel().selectedPosition);
                        // A dialog already tagged "ProjectName" is reused with its fields
                        // replaced. Only a newly created one is passed to showDialog.
                        AppCompatDialogFragment existing = owner.findFragmentByTag("ProjectName");
                        ProjectNameDialog found;
                        if (existing instanceof ProjectNameDialog) {
                            found = (ProjectNameDialog) existing;
                        } else {
                            found = null;
                        }

                        ProjectNameDialog dialog;
                        if (found == null) {
                            dialog = new ProjectNameDialog();
                        } else {
                            dialog = found;
                        }

                        str = summary.title;
                        // requireNonNull throws on a null title before any dialog field is
                        // touched.
                        Objects.requireNonNull(str);
                        dialog.initialName = str;
                        // The fields are replaced on a reused dialog too, so it shows the newly
                        // selected project and not the earlier one.
                        dialog.dismissListener = new ProjectsCheckAction(owner);
                        dialog.nameConfirmedListener = new ProjectTitleCallback(summary, owner);
                        if (found == null) {
                            AppUtilsKt.showDialog(owner.getMainActivity(), dialog, "ProjectName");
                        }
                    }
                } else {
                    // Here argument 0 goes to the positive callback and 1 to the negative one, the
                    // opposite order from the 105 case.
                    owner.getMainActivity().showMyAlertDialog(null, R.string.delete_selected_projects, new MyProjectsRefreshAction(0, owner), null, new MyProjectsRefreshAction(1, owner), true);
                }
            } else if (owner.getMainActivity().hasProject()) {
                owner.getMainActivity().updateProject(new MyProjectsSaveToastAction(0, owner));
            } else {
                // With no open project, the name dialog supplies the save target.
                // SavedAsToastHandler and the action with argument 1 are its two callbacks.
                owner.getMainActivity().showProjectNameDialog(new SavedAsToastHandler(owner), new MyProjectsSaveToastAction(1, owner));
            }
        } else if (owner.getMainActivity().hasProject()) {
            owner.getMainActivity().updateProject(new MyProjectsSaveToastShowAction(0, owner));
        } else {
            owner.getMainActivity().showProjectNameDialog(new SavedAsToastLambda(owner), new MyProjectsSaveToastShowAction(1, owner));
        }
    }

    public MyProjectsActionObserver(MyProjectsFragment fragment) {
        this.fragment = fragment;
    }
}
