/*
 * Replacement for the General SQL Parser (gudusoft.gsqlparser), which no public registry serves.
 * Only what com.gallarel.meta.sql.SqlParserHandler/SqlParserHelper call; the parsing is handed
 * on to JSqlParser (net.sf.jsqlparser), see TGSqlParser and SqlWalker.
 */
package gudusoft.gsqlparser;

import gudusoft.gsqlparser.nodes.TTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.ParenthesedFromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

/**
 * Walks one parsed statement and links every column reference to the table it belongs to.
 * A qualified column (alias.col, table.col, schema.table.col) goes to the FROM item of that name
 * in its own query block or an enclosing one. An unqualified column goes to the first FROM item
 * of the innermost block that has one (without the database's metadata the owner of an
 * unqualified column in a join cannot be told). Columns of derived tables and of common table
 * expressions are not linked to base tables; their inner queries are walked on their own.
 */
final class SqlWalker {

	/** Unqualified names that are pseudo-columns or keywords, not table columns. */
	private static final Set<String> PSEUDO_COLUMNS = new HashSet<String>(Arrays.asList("ROWNUM", "ROWID", "LEVEL",
			"SYSDATE", "SYSTIMESTAMP", "CURRENT_DATE", "CURRENT_TIMESTAMP", "NULL", "TRUE", "FALSE"));

	/** The FROM items of one query block. */
	private static final class Scope {
		final Scope parent;
		final List<TTable> items = new ArrayList<TTable>();
		final Map<String, TTable> names = new HashMap<String, TTable>();
		final Set<String> ctes = new HashSet<String>();
		Set<String> selectAliases = Collections.emptySet();

		Scope(Scope parent) {
			this.parent = parent;
		}

		boolean isCte(String name) {
			for (Scope scope = this; scope != null; scope = scope.parent) {
				if (scope.ctes.contains(name))
					return true;
			}
			return false;
		}
	}

	/** Hands every column of an expression to the walker; sub-queries become nested statements. */
	private final class Columns extends ExpressionVisitorAdapter {
		final Scope scope;
		final TCustomSqlStatement owner;

		Columns(Scope scope, TCustomSqlStatement owner) {
			this.scope = scope;
			this.owner = owner;
		}

		@Override
		public void visit(Column column) {
			link(column, scope);
		}

		@Override
		public void visit(AllColumns all) {
			for (TTable table : scope.items) {
				if (table != null)
					table.addColumn("*");
			}
		}

		@Override
		public void visit(AllTableColumns all) {
			TTable table = find(all.getTable(), scope);
			if (table != null)
				table.addColumn("*");
		}

		@Override
		public void visit(Select select) {
			select(select, scope, owner, false);
		}

		@Override
		public void visit(ParenthesedSelect select) {
			select(select, scope, owner, false);
		}
	}

	private final EDbVendor dbvendor;

	SqlWalker(EDbVendor dbvendor) {
		this.dbvendor = dbvendor;
	}

	TCustomSqlStatement walk(Statement statement) {
		TCustomSqlStatement root = new TCustomSqlStatement(dbvendor);

		if (statement instanceof Select) {
			select((Select) statement, null, root, true);
		} else if (statement instanceof Insert) {
			Insert insert = (Insert) statement;
			Scope scope = with(insert.getWithItemsList(), null, root);
			TTable target = table(insert.getTable(), null, root);
			if (insert.getColumns() != null && target != null) {
				for (Column column : insert.getColumns())
					target.addColumn(column.getColumnName());
			}
			select(insert.getSelect(), scope, root, false);
		} else if (statement instanceof Update) {
			Update update = (Update) statement;
			Scope scope = new Scope(with(update.getWithItemsList(), null, root));
			table(update.getTable(), scope, root);
			List<Join> joins = new ArrayList<Join>();
			addJoins(update.getStartJoins(), scope, root, joins);
			from(update.getFromItem(), scope, root, joins);
			addJoins(update.getJoins(), scope, root, joins);
			Columns columns = new Columns(scope, root);
			if (update.getUpdateSets() != null) {
				for (UpdateSet set : update.getUpdateSets()) {
					for (Column column : set.getColumns())
						link(column, scope);
					accept(set.getValues(), columns);
				}
			}
			joinConditions(joins, columns);
			accept(update.getWhere(), columns);
		} else if (statement instanceof Delete) {
			Delete delete = (Delete) statement;
			Scope scope = new Scope(with(delete.getWithItemsList(), null, root));
			table(delete.getTable(), scope, root);
			List<Join> joins = new ArrayList<Join>();
			if (delete.getUsingList() != null) {
				for (Table using : delete.getUsingList())
					table(using, scope, root);
			}
			addJoins(delete.getJoins(), scope, root, joins);
			Columns columns = new Columns(scope, root);
			joinConditions(joins, columns);
			accept(delete.getWhere(), columns);
		}
		return root;
	}

	/** A scope holding the names of the common table expressions, whose queries become nested statements. */
	private Scope with(List<WithItem> withItems, Scope parent, TCustomSqlStatement owner) {
		if (withItems == null || withItems.isEmpty())
			return parent;
		Scope scope = new Scope(parent);
		for (WithItem item : withItems) {
			if (item.getAlias() != null)
				scope.ctes.add(key(item.getAlias().getName()));
			select(item.getSelect(), scope, owner, false);
		}
		return scope;
	}

	/**
	 * Walks one query. Its first query block fills the owner when fillOwner is set, else each
	 * block becomes a nested statement of the owner.
	 */
	private void select(Select select, Scope parent, TCustomSqlStatement owner, boolean fillOwner) {
		if (select == null)
			return;
		Scope scope = with(select.getWithItemsList(), parent, owner);

		if (select instanceof PlainSelect) {
			TCustomSqlStatement statement = owner;
			if (!fillOwner) {
				statement = new TCustomSqlStatement(dbvendor);
				owner.getStatements().add(statement);
			}
			plain((PlainSelect) select, scope, statement);
		} else if (select instanceof SetOperationList) {
			for (Select member : ((SetOperationList) select).getSelects())
				select(member, scope, owner, false);
		} else if (select instanceof ParenthesedSelect) {
			select(((ParenthesedSelect) select).getSelect(), scope, owner, fillOwner);
		} else if (select instanceof Values) {
			accept(((Values) select).getExpressions(), new Columns(new Scope(scope), owner));
		}
	}

	private void plain(PlainSelect select, Scope parent, TCustomSqlStatement statement) {
		Scope scope = new Scope(parent);
		List<Join> joins = new ArrayList<Join>();
		from(select.getFromItem(), scope, statement, joins);
		addJoins(select.getJoins(), scope, statement, joins);

		Columns columns = new Columns(scope, statement);
		Set<String> aliases = new HashSet<String>();
		if (select.getSelectItems() != null) {
			for (SelectItem<?> item : select.getSelectItems()) {
				accept(item.getExpression(), columns);
				if (item.getAlias() != null)
					aliases.add(key(item.getAlias().getName()));
			}
		}
		joinConditions(joins, columns);
		accept(select.getWhere(), columns);
		if (select.getOracleHierarchical() != null) {
			accept(select.getOracleHierarchical().getStartExpression(), columns);
			accept(select.getOracleHierarchical().getConnectExpression(), columns);
		}

		// GROUP BY, HAVING and ORDER BY may name the select list's aliases
		scope.selectAliases = aliases;
		if (select.getGroupBy() != null)
			accept(select.getGroupBy().getGroupByExpressionList(), columns);
		accept(select.getHaving(), columns);
		accept(select.getQualify(), columns);
		if (select.getOrderByElements() != null) {
			for (OrderByElement order : select.getOrderByElements())
				accept(order.getExpression(), columns);
		}
	}

	/** Registers a FROM item in the scope; the joins met inside parentheses go to joins. */
	private void from(FromItem item, Scope scope, TCustomSqlStatement statement, List<Join> joins) {
		if (item instanceof Table) {
			table((Table) item, scope, statement);
		} else if (item instanceof ParenthesedSelect) {
			ParenthesedSelect derived = (ParenthesedSelect) item;
			// a lateral sub-query sees the FROM items before it, any other only the enclosing blocks
			select(derived.getSelect(), item instanceof LateralSubSelect ? scope : scope.parent, statement, false);
			register(derived.getAlias(), null, scope);
			scope.items.add(null);
		} else if (item instanceof ParenthesedFromItem) {
			ParenthesedFromItem nested = (ParenthesedFromItem) item;
			from(nested.getFromItem(), scope, statement, joins);
			addJoins(nested.getJoins(), scope, statement, joins);
		}
	}

	private void addJoins(List<Join> list, Scope scope, TCustomSqlStatement statement, List<Join> joins) {
		if (list == null)
			return;
		for (Join join : list) {
			from(join.getRightItem(), scope, statement, joins);
			joins.add(join);
		}
	}

	private void joinConditions(List<Join> joins, Columns columns) {
		for (Join join : joins) {
			if (join.getOnExpressions() != null) {
				for (Expression on : join.getOnExpressions())
					accept(on, columns);
			}
			if (join.getUsingColumns() != null) {
				for (Column column : join.getUsingColumns())
					link(column, columns.scope);
			}
		}
	}

	/** Adds a named table to the statement and the scope; returns it, or null for a CTE reference. */
	private TTable table(Table table, Scope scope, TCustomSqlStatement statement) {
		if (table == null || table.getName() == null)
			return null;
		boolean base = !(table.getSchemaName() == null && scope != null && scope.isCte(key(table.getName())));
		TTable node = new TTable(table.getSchemaName(), table.getName(), base);
		statement.tables.addTable(node);
		if (scope == null)
			return node;

		TTable linked = base ? node : null;
		scope.items.add(linked);
		register(table.getAlias(), linked, scope);
		scope.names.put(key(table.getName()), linked);
		if (table.getSchemaName() != null)
			scope.names.put(key(table.getSchemaName()) + "." + key(table.getName()), linked);
		return node;
	}

	private void register(Alias alias, TTable table, Scope scope) {
		if (alias != null && alias.getName() != null)
			scope.names.put(key(alias.getName()), table);
	}

	/** Links a column reference to its table, if it belongs to a base table. */
	private void link(Column column, Scope scope) {
		String name = column.getColumnName();
		if (name == null || scope == null)
			return;

		if (column.getTable() != null && column.getTable().getName() != null) {
			TTable table = find(column.getTable(), scope);
			if (table != null)
				table.addColumn(name);
			return;
		}

		if (PSEUDO_COLUMNS.contains(key(name)) || scope.selectAliases.contains(key(name)))
			return;
		for (Scope block = scope; block != null; block = block.parent) {
			if (!block.items.isEmpty()) {
				TTable first = block.items.get(0);
				if (first != null)
					first.addColumn(name);
				return;
			}
		}
	}

	/** The base table a qualifier names in the scope or an enclosing one; null if none. */
	private TTable find(Table qualifier, Scope scope) {
		String name = key(qualifier.getName());
		String full = qualifier.getSchemaName() == null ? null : key(qualifier.getSchemaName()) + "." + name;
		for (Scope block = scope; block != null; block = block.parent) {
			if (full != null && block.names.containsKey(full))
				return block.names.get(full);
			if (block.names.containsKey(name))
				return block.names.get(name);
		}
		return null;
	}

	private static void accept(Expression expression, Columns columns) {
		if (expression != null)
			expression.accept(columns);
	}

	/** A name for matching: quotes and brackets removed, upper case. */
	private static String key(String name) {
		String value = name.trim();
		if (value.length() > 1 && (value.charAt(0) == '"' || value.charAt(0) == '`' || value.charAt(0) == '['))
			value = value.substring(1, value.length() - 1);
		return value.toUpperCase();
	}
}
