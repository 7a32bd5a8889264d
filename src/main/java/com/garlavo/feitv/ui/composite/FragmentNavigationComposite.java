/*
 * Keeps fragments in the R.id.fragment_page container on two named back-stack levels.
 * replaceFragment clears the stack and commits one entry tagged PRIMARY, while addFragment hides
 * the current fragment and stacks an overlay tagged SECONDARY. A back-stack listener registered in
 * the constructor re-reads the fragment in the container and notifies the callback, which keeps
 * currentFragment up to date until release unregisters it. handleBack, isAtRoot and
 * getBreadCrumbTitle all read the same stack, and the createFragment methods turn a menu entry or
 * page configuration into a fragment, or null when something is missing.
 */
package com.garlavo.feitv.ui.composite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garlavo.engine.application.data.BuiltInConfiguration;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.feitv.R;

public class FragmentNavigationComposite
{
    private static final String BACK_STACK_PRIMARY   = "com.garlavo.feitv.ui.composite.FragmentNavigationComposite.back_stack.PRIMARY";
    private static final String BACK_STACK_SECONDARY = "com.garlavo.feitv.ui.composite.FragmentNavigationComposite.back_stack.SECONDARY";

    public interface FragmentNavigationCompositeCallback {
        void onFragmentChanged();
    }

    private final Context context;

    private final FragmentManager fragmentManager;
    private final FragmentNavigationCompositeCallback callback;
    /**
     * Kept as a single instance because a method reference makes a new object each time it is
     * evaluated, and release must remove the same listener that was added.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = this::onBackStackChanged;

    private Fragment currentFragment;

    public FragmentNavigationComposite(Context context, FragmentManager fragmentManager, FragmentNavigationCompositeCallback callback)
    {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    protected void updateCurrentFragment()
    {
        // With an empty stack, for example after the last entry is popped, currentFragment keeps
        // its old value and the callback is not called.
        if (fragmentManager.getBackStackEntryCount() == 0)
        {
            return;
        }
        currentFragment = fragmentManager.findFragmentById(R.id.fragment_page);
        if (callback != null)
        {
            callback.onFragmentChanged();
        }
    }

    public void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
        {
            throw new NullPointerException("Saved instance state cannot be null.");
        }
        // Reads the fragment that the FragmentManager restored into the container, instead of
        // waiting for the next back-stack change.
        updateCurrentFragment();
    }

    public void release()
    {
        currentFragment = null;
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
    }

    public boolean handleBack()
    {
        // When NLFragments.isFragmentReady reports true for the container, back is consumed and
        // the stack is left alone.
        if (NLFragments.isFragmentReady(fragmentManager, R.id.fragment_page))
        {
            return true;
        }
        // With more than one entry, the top entry is popped at once; for example, [PRIMARY,
        // SECONDARY] returns to the primary page. With one entry or none, false lets the caller
        // handle back itself.
        switch (getBackStackState())
        {
            case 1:
                fragmentManager.popBackStackImmediate();
                return true;
            case 2:
                return true;
            default:
                return false;

        }
    }

    public void replaceFragment(Fragment fragment, CharSequence breadCrumbTitle)
    {
        replaceFragmentInternal(fragment, 0, breadCrumbTitle);
    }

    public void addFragment(Fragment fragment, CharSequence breadCrumbTitle)
    {
        addFragmentInternal(fragment, 0, breadCrumbTitle);
    }

    public CharSequence getBreadCrumbTitle()
    {
        CharSequence r = null;
        // Scans from the top of the stack down and returns the first non-null title, or null if
        // there is none. With entries [A titled "Home", B untitled], it returns "Home".
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0 ; i--)
        {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
            if (entry != null)
            {
                r = entry.getBreadCrumbTitle();
                if (r != null)
                {
                    break;
                }
            }
        }
        return r;
    }

    public Fragment createFragmentForMenu(DynamicMenu menu)
    {
        return createFragmentForMenu(menu, null);
    }

    public Fragment createFragmentForMenu(DynamicMenu menu, Bundle args)
    {
        if (menu != null)
        {
            final String pageKey = getPageKey(menu);
            final BuiltInConfiguration.Page page = ConfigurationManager.NLConfigurations.getPage(pageKey);
            if (page != null)
            {
                if (args == null)
                {
                    args = new Bundle();
                }
                // The menu reaches the fragment through its arguments, and a Bundle passed in by
                // the caller is modified in place.
                args.putSerializable("com.garlavo.framework.intent.extra.MENU", menu);
                return createFragmentForPage(page, args);
            }
        }
        return null;
    }

    public Fragment createFragmentForPage(BuiltInConfiguration.Page page, Bundle args)
    {
        Fragment fragment = null;
        if (page != null)
        {
            if (args == null)
            {
                args = new Bundle();
            }
            args.putString("com.garlavo.framework.intent.extra.PAGE", page.getId());
            fragment = instantiateFragment(page.getClassName(), args);
        }
        return fragment;
    }

    public Fragment instantiateFragment(String className, Bundle args)
    {
        Fragment fragment = null;
        try {
            // Any Throwable, such as an unknown class name, is printed and turned into a null
            // result.
            fragment = Fragment.instantiate(context, className, args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return fragment;
    }

    private String getPageKey(DynamicMenu menu)
    {
        return menu.getUrl();
    }

    public boolean isAtRoot()
    {
        return getBackStackState() == 0;
    }

    public int getBackStackState()
    {
        // Returns 1 only when there is more than one entry, so a stack holding just the PRIMARY
        // entry counts as the root.
        return fragmentManager.getBackStackEntryCount() > 1 ? 1 : 0;
    }

    public Fragment getCurrentFragment()
    {
        return currentFragment;
    }

    private void replaceFragmentInternal(Fragment fragment, int breadCrumbTitleRes, CharSequence breadCrumbTitle)
    {
        if (fragment != null)
        {
            // popBackStackImmediate runs synchronously, so the old entries are gone before the new
            // transaction. Popping PRIMARY inclusively also removes every SECONDARY entry above
            // it: [PRIMARY, SECONDARY, SECONDARY] becomes empty, and the commit then leaves
            // [PRIMARY].
            fragmentManager.popBackStackImmediate(BACK_STACK_PRIMARY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.popBackStackImmediate(BACK_STACK_SECONDARY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_page, fragment);
            transaction.addToBackStack(BACK_STACK_PRIMARY);
            // The public callers pass 0 for the resource, so the CharSequence title is the one
            // applied.
            if (breadCrumbTitleRes != 0)
            {
                transaction.setBreadCrumbTitle(breadCrumbTitleRes);
            }
            else if (breadCrumbTitle != null)
            {
                transaction.setBreadCrumbTitle(breadCrumbTitle);
            }
            // commit is asynchronous, and currentFragment is updated later by the back-stack
            // listener.
            transaction.commit();
        }
        else
        {
            // A null fragment only drops the overlays and leaves the primary page in place.
            fragmentManager.popBackStackImmediate(BACK_STACK_SECONDARY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void addFragmentInternal(Fragment fragment, int breadCrumbTitleRes, CharSequence breadCrumbTitle)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null)
        {
            // Hiding rather than removing keeps the previous fragment alive, and popping this
            // entry reverses the transaction so that fragment is shown again.
            transaction.hide(currentFragment);
        }
        transaction.add(R.id.fragment_page, fragment);
        transaction.addToBackStack(BACK_STACK_SECONDARY);
        if (breadCrumbTitleRes != 0)
        {
            transaction.setBreadCrumbTitle(breadCrumbTitleRes);
        }
        else if (breadCrumbTitle != null)
        {
            transaction.setBreadCrumbTitle(breadCrumbTitle);
        }
        transaction.commit();
    }

    final void onBackStackChanged()
    {
        updateCurrentFragment();
    }

}
