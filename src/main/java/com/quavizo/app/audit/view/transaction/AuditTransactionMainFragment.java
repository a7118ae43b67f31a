package com.quavizo.app.audit.view.transaction;

import com.quavizo.app.audit.view.main.next.AuditTransactionNewMainFragment;

/**
 * The trade zone, module "3" of the audit main page: the trade hall as path B's second tab shows
 * it. Its screens open on the main page's stack (startFragment).
 */
public class AuditTransactionMainFragment extends AuditTransactionNewMainFragment {
}
